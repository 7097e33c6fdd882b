/*
 * Holds the code and msg of the sub-account list reply, with setters on every field so a parser
 * can fill it by hand instead of through Gson. Entries are described by the nested DataBean, whose
 * fields the same parser sets one by one.
 */
package com.fendevio.sdk.domain;

/**
 * 小号列表（由 ResultCode.parseTrumpetJson 填充）
 */
public class TrumpetResult {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * One sub-account entry; every field is a string, including login_time and status, so they are
     * compared and shown as text.
     */
    public static class DataBean {
        private String username;
        private String nickname;
        private String nickname1;
        private String nickname2;
        private String sign;
        private String login_time;
        private String status;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setNickname1(String nickname1) {
            this.nickname1 = nickname1;
        }

        public void setNickname2(String nickname2) {
            this.nickname2 = nickname2;
        }

        /**
         * Each entry keeps its own sign next to its user name and login time.
         */
        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getLogin_time() {
            return login_time;
        }

        public void setLogin_time(String login_time) {
            this.login_time = login_time;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
