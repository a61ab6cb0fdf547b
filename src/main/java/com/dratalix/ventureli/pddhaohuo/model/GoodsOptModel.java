/*
 * Plain data holder for one goods category, with its level, ID, name and parent ID; values are
 * only stored and read back, with no checks.
 */
package com.dratalix.ventureli.pddhaohuo.model;

public class GoodsOptModel {
    private long level;                 // 分类等级
    private long opt_id;                 // 分类ID
    private String opt_name;    // 分类名称
    /**
     * Links this category to its parent by ID; like level and opt_id, it defaults to 0 until set.
     */
    private long parent_opt_id;         // 父分类ID

    public long getLevel() {
        return level;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public long getOpt_id() {
        return opt_id;
    }

    public void setOpt_id(long opt_id) {
        this.opt_id = opt_id;
    }

    public long getParent_opt_id() {
        return parent_opt_id;
    }

    public void setParent_opt_id(long parent_opt_id) {
        this.parent_opt_id = parent_opt_id;
    }

    public String getOpt_name() {
        return opt_name;
    }

    public void setOpt_name(String opt_name) {
        this.opt_name = opt_name;
    }
}
