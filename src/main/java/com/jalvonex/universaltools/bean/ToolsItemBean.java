package com.jalvonex.universaltools.bean;

import java.util.List;

/**
 * One section of the tools page: its title and its tools.
 */
public class ToolsItemBean {
    public String title;
    public List<ToolsBean> toolsList;

    /**
     * One tool tile: its id (ToolsHelp.ID_TOOLS_*), icon drawable and name.
     */
    public static class ToolsBean {
        public int id;
        public int icon;
        public String name;

        public ToolsBean(int id, int icon, String name) {
            this.id = id;
            this.icon = icon;
            this.name = name;
        }
    }
}
