/*
 * Wraps the camera list type; each DataBean is one camera with a device id, title, stream address
 * and port, all as strings.
 */
package com.seldevex.mhsg.bean;

import java.io.Serializable;

/**
 * 摄像头列表（Device/get_camera_list4）
 */
public class VideoBean {

    /**
     * 一个摄像头：设备号、名称、流地址和端口
     */
    public static class DataBean implements Serializable {
        /**
         * DataBean is Serializable, so one camera can be put in an Intent or Bundle.
         */
        private String deviceid;
        private String device_title;
        private String stream_addr;
        private String stream_port;

        public String getDeviceid() {
            return deviceid;
        }

        public String getDevice_title() {
            return device_title;
        }

        public String getStream_addr() {
            return stream_addr;
        }

        public String getStream_port() {
            return stream_port;
        }
    }
}
