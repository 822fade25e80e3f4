package com.renrirel.replacementlibrary.utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ListUtils {

    /**
     * Groups the items: an item joins the first group whose first item compares 0 with it,
     * otherwise it starts a new group. Groups and items keep their first-seen order.
     */
    public static <T> List<List<T>> groupList(List<T> list, Comparator<T> comparator) {
        List<List<T>> groups = new ArrayList<>();
        for (T item : list) {
            List<T> target = null;
            for (List<T> group : groups) {
                if (comparator.compare(group.get(0), item) == 0) {
                    target = group;
                    break;
                }
            }
            if (target == null) {
                target = new ArrayList<>();
                groups.add(target);
            }
            target.add(item);
        }
        return groups;
    }
}
