/*
 * Keeps the game name and floating-menu entries from the latest login answer in one shared
 * instance, replacing both on each setLoginData call.
 */
package com.quamenix.game.sdk.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 登录应答中的游戏名与悬浮窗条目
 */
public class LoginDataContainer {

    private static final LoginDataContainer sInstance = new LoginDataContainer();

    private String gameName;
    private List<Map<String, Object>> floatingItemList;

    private LoginDataContainer() {
    }

    public static LoginDataContainer getInstance() {
        return sInstance;
    }

    @SuppressWarnings("unchecked")
    public void setLoginData(Map<String, Object> loginAnswer) {
        // A name that is not a string is kept as its toString text; a missing name becomes null.
        Object name = loginAnswer.get("gameName");
        gameName = name == null ? null : name.toString();
        List<Map<String, Object>> items = new ArrayList<>();
        Object list = loginAnswer.get("floatingItems");
        // A missing or non-list value gives an empty list, so after any setLoginData call the list
        // is not null.
        if (list instanceof List) {
            for (Object item : (List<?>) list) {
                if (item instanceof Map) {
                    // Entries that are not maps are dropped; the kept maps are added as they are,
                    // not copied, and their keys are assumed to be strings.
                    items.add((Map<String, Object>) item);
                }
            }
        }
        floatingItemList = items;
    }

    public String getGameName() {
        return gameName;
    }

    /**
     * 登录前为 null
     */
    public List<Map<String, Object>> getFloatingItemList() {
        return floatingItemList;
    }
}
