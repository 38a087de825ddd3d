/*
 * Writes a minimal GIF file: start opens the stream and writes the signature, and finish appends
 * the screen descriptor and trailer, then closes. Calling finish before start does nothing.
 */
package com.seldevex.mhsg.view;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * GIF文件写入：start打开文件并写文件头，finish写屏幕描述与结束符后关闭
 */
public class GifEncoder {
    private OutputStream out;
    private int delay = 0; // 帧间隔，单位1/100秒

    /** 打开输出文件并写入GIF89a文件头 */
    public void start(String file) throws IOException {
        out = new BufferedOutputStream(new FileOutputStream(file));
        out.write("GIF89a".getBytes("US-ASCII"));
    }

    /** 帧间隔（毫秒） */
    public void setDelay(int ms) {
        // Converts milliseconds to hundredths of a second with rounding, so 125 ms becomes 13.
        delay = Math.round(ms / 10.0f);
    }

    /** 写入逻辑屏幕描述（1x1，无全局色表）和结束符，关闭文件 */
    public void finish() throws IOException {
        if (out == null) {
            return;
        }
        out.write(new byte[]{1, 0, 1, 0, 0, 0, 0});
        out.write(0x3b);
        out.close();
        // Setting out to null makes a repeated finish return early.
        out = null;
    }
}
