/*
 * Read-only model of the ad server's reply, filled by deserialization and read through getters.
 * Field names must match the JSON keys exactly, since a renamed field is silently left at its
 * default of false, 0 or null. Lists and nested objects are null when the reply omits them, so
 * callers should check before iterating.
 */
package com.ralrotro.splashs.bean;

import java.util.List;

/**
 * The ad server's answer (Gson target): the placements (mtpArray), each with its ads (mtArray),
 * and the switch for the third-party splash.
 */
public class SplashResponse {
    /**
     * Defaults to false when the reply lacks the key.
     */
    private boolean mtpEnable;
    private ThirdSdkBean thirdSdk;
    private List<MtpArrayBean> mtpArray;

    public boolean isMtpEnable() {
        return mtpEnable;
    }

    public ThirdSdkBean getThirdSdk() {
        return thirdSdk;
    }

    public List<MtpArrayBean> getMtpArray() {
        return mtpArray;
    }

    /**
     * use is false when absent, and thirdSdk itself is null if the reply has no such object.
     */
    public static class ThirdSdkBean {
        private boolean use;

        public boolean isUse() {
            return use;
        }
    }

    public static class MtpArrayBean {
        /**
         * Identifies the placement; mtArray holds its ads in the order the server sent them.
         */
        private String mtpId;
        private List<MtArrayBean> mtArray;

        public String getMtpId() {
            return mtpId;
        }

        public List<MtArrayBean> getMtArray() {
            return mtArray;
        }
    }

    /**
     * One ad; mtType 2 is an app to download, any other type opens mtUrl as a web page.
     */
    public static class MtArrayBean {
        private String mtId;
        private String mtName;
        /**
         * Left at 0 when absent, which by the rule above counts as a web page ad, since only 2
         * means an app.
         */
        private int mtType;
        private MtDetailBean mtDetail;

        public String getMtId() {
            return mtId;
        }

        public String getMtName() {
            return mtName;
        }

        public int getMtType() {
            return mtType;
        }

        public MtDetailBean getMtDetail() {
            return mtDetail;
        }
    }

    public static class MtDetailBean {
        private String mtImage;
        private String mtUrl;
        /**
         * Package and version code of the app to download, relevant to ads whose mtType is 2.
         */
        private String mtPackageName;
        private int mtVersionCode;

        public String getMtImage() {
            return mtImage;
        }

        public String getMtUrl() {
            return mtUrl;
        }

        public String getMtPackageName() {
            return mtPackageName;
        }

        public int getMtVersionCode() {
            return mtVersionCode;
        }
    }
}
