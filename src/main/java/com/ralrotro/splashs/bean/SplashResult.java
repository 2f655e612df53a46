/*
 * Write-only request model: the three nested beans are filled through setters, attached to the
 * outer object, and the whole is serialized with field names as JSON keys. There are no getters,
 * so no code here reads it back. The snake_case names such as android_id and screen_size are the
 * wire keys and must not be renamed. Unset strings stay null and unset numbers and booleans stay 0
 * or false.
 */
package com.ralrotro.splashs.bean;

/**
 * The splash request sent to the ad server as JSON: the app (media), the device and its network.
 */
public class SplashResult {
    /**
     * Any section left unset stays null.
     */
    private MediaInfoBean mediaInfo;
    private DeviceInfoBean deviceInfo;
    private NetworkInfoBean networkInfo;

    public void setMediaInfo(MediaInfoBean mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public void setDeviceInfo(DeviceInfoBean deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setNetworkInfo(NetworkInfoBean networkInfo) {
        this.networkInfo = networkInfo;
    }

    public static class MediaInfoBean {
        private String userId;
        private String packageName;
        /**
         * Version and SDK codes travel as strings even though PackageUtils.getVersionCode returns
         * an int, so callers convert before setting.
         */
        private String versionCode;
        private String sdkCode;
        private String channelCode;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        public void setSdkCode(String sdkCode) {
            this.sdkCode = sdkCode;
        }

        public void setChannelCode(String channelCode) {
            this.channelCode = channelCode;
        }
    }

    public static class DeviceInfoBean {
        private String android_id;
        private String vendor;
        private String imei;
        private String imsi;
        private String mac;
        private String model;
        private String screen_size;
        private String os_version;
        private int os;
        private boolean device_type;

        public void setAndroid_id(String android_id) {
            this.android_id = android_id;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setImsi(String imsi) {
            this.imsi = imsi;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setScreen_size(String screen_size) {
            this.screen_size = screen_size;
        }

        public void setOs_version(String os_version) {
            this.os_version = os_version;
        }

        public void setOs(int os) {
            this.os = os;
        }

        /**
         * true for a tablet.
         */
        public void setDevice_type(boolean device_type) {
            this.device_type = device_type;
        }
    }

    public static class NetworkInfoBean {
        private String ip;
        /**
         * An int code for the link type; left 0 if never set.
         */
        private int connetion_type;

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setConnetion_type(int connetion_type) {
            this.connetion_type = connetion_type;
        }
    }
}
