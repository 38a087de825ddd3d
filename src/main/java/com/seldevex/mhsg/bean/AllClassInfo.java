/*
 * Adds a selection state to ClassInfo and lets the object travel between components as a
 * Parcelable.
 */
package com.seldevex.mhsg.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 可选择的班级，state：1选中，2未选中
 */
public class AllClassInfo extends ClassInfo implements Parcelable {
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, class_name, then state; createFromParcel must read in this exact order.
        dest.writeString(id);
        dest.writeString(class_name);
        dest.writeInt(state);
    }

    public static final Creator<AllClassInfo> CREATOR = new Creator<AllClassInfo>() {
        @Override
        public AllClassInfo createFromParcel(Parcel source) {
            AllClassInfo info = new AllClassInfo();
            // Fills the protected inherited fields directly, which this subclass can reach.
            info.id = source.readString();
            info.class_name = source.readString();
            info.state = source.readInt();
            return info;
        }

        @Override
        public AllClassInfo[] newArray(int size) {
            return new AllClassInfo[size];
        }
    };
}
