/*
 * Gson-mapped game details reply: a code and msg pair plus a nested data object holding the game
 * name and one picture address.
 */
package com.fendevio.sdk.domain;

/**
 * 游戏信息（Gson）
 */
public class GameInfoResult {
    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * data is the only field with a setter, so code and msg come only from deserialization.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String gamename;
        private String pic1;

        public String getGamename() {
            return gamename;
        }

        public String getPic1() {
            return pic1;
        }
    }
}
