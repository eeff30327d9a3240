/*
 * Holds a category's id and two names with plain accessors, and copies them into and out of a
 * Parcel field by field.
 */
package com.dalsaro.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A category. Parcelable because category lists are passed between screens in intents.
 */
public class ClassifyEntity implements Serializable, Parcelable {
    private int id;
    private String className;
    private String classNameCn;

    /**
     * Lets an instance be created empty and filled through the setters.
     */
    public ClassifyEntity() {
    }

    /**
     * Reads in the same order that writeToParcel writes: the int id, then the two names. Changing
     * one order without the other would swap or corrupt fields.
     */
    protected ClassifyEntity(Parcel in) {
        id = in.readInt();
        className = in.readString();
        classNameCn = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel; newArray
     * serves typed arrays.
     */
    public static final Creator<ClassifyEntity> CREATOR = new Creator<ClassifyEntity>() {
        @Override
        public ClassifyEntity createFromParcel(Parcel in) {
            return new ClassifyEntity(in);
        }

        @Override
        public ClassifyEntity[] newArray(int size) {
            return new ClassifyEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(className);
        dest.writeString(classNameCn);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassNameCn() {
        return classNameCn;
    }

    public void setClassNameCn(String classNameCn) {
        this.classNameCn = classNameCn;
    }
}
