/*
 * Parcelable value holder, so a list of levels can travel in fragment arguments; LevelFragment
 * reads it back with getParcelableArrayList.
 */
package com.sollator.morsecode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One level of a category: its word and its stored points. level is its position in the
 * category's word list, as in the key "points_<category>_<level>".
 */
public class Level implements Parcelable {
    public String word;
    public int highScore;
    public int category;
    public int level;

    public Level() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one without the
     * other mixes up the values.
     */
    private Level(Parcel in) {
        word = in.readString();
        highScore = in.readInt();
        category = in.readInt();
        level = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(word);
        dest.writeInt(highScore);
        dest.writeInt(category);
        dest.writeInt(level);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires a static field with this exact name, which the platform uses to rebuild
     * Level objects from a Parcel.
     */
    public static final Parcelable.Creator<Level> CREATOR = new Parcelable.Creator<Level>() {
        @Override
        public Level createFromParcel(Parcel in) {
            return new Level(in);
        }

        @Override
        public Level[] newArray(int size) {
            return new Level[size];
        }
    };
}
