/*
 * Gson-mapped reply nested as a, then c, then uinfo; any level the reply omits comes back null
 * from its getter, so callers must check each step before going deeper.
 */
package com.fendevio.sdk.domain;

/**
 * 浮点详情页头部数据（Gson）：a "1" 为成功，c.uinfo 为用户信息
 */
public class MainfragmentResult {
    /**
     * Success is the text "1", so it is compared as a string, not as a number.
     */
    private String a;
    private CBean c;

    public String getA() {
        return a;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private UinfoBean uinfo;

        public UinfoBean getUinfo() {
            return uinfo;
        }
    }

    public static class UinfoBean {
        private String avatar;
        private String vip_head_pic;
        private String nicename;
        /** "1" 已实名 */
        private String id_card;
        private String vippic;

        public String getAvatar() {
            return avatar;
        }

        public String getVip_head_pic() {
            return vip_head_pic;
        }

        public String getNicename() {
            return nicename;
        }

        public String getId_card() {
            return id_card;
        }

        /**
         * id_card is the only field here with a setter, so it alone can be changed in memory after
         * parsing.
         */
        public void setId_card(String id_card) {
            this.id_card = id_card;
        }

        public String getVippic() {
            return vippic;
        }
    }
}
