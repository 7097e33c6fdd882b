/*
 * Gson-mapped counter reply with a status string a and a body c holding four groups; a group
 * absent from the reply is null and an absent count is 0, so callers check each level before
 * reading a number.
 */
package com.fendevio.sdk.domain;

/**
 * 红点计数（Gson）：开服、福利卡、交易、帖子
 */
public class RedSoptResult {
    private String a;
    private CBean c;

    public String getA() {
        return a;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private ServerBean server;
        private CardBean card;
        /**
         * transaction and posts share LogBean because each carries a single log count.
         */
        private LogBean transaction;
        private LogBean posts;

        public ServerBean getServer() {
            return server;
        }

        public CardBean getCard() {
            return card;
        }

        public LogBean getTransaction() {
            return transaction;
        }

        public LogBean getPosts() {
            return posts;
        }
    }

    /**
     * The server group carries two separate counts, open and future.
     */
    public static class ServerBean {
        private int open;
        private int future;

        public int getOpen() {
            return open;
        }

        public int getFuture() {
            return future;
        }
    }

    /**
     * The card group carries both a total and a log count.
     */
    public static class CardBean {
        private int total;
        private int log;

        public int getTotal() {
            return total;
        }

        public int getLog() {
            return log;
        }
    }

    public static class LogBean {
        private int log;

        public int getLog() {
            return log;
        }
    }
}
