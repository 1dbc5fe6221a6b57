// Stand-in for MMKV, whose native core can't load on this host: a key-value store kept in memory
// and written through to a properties file under the app's files dir, with the members the app calls.
package com.tencent.mmkv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class MMKV {
    private static String rootDir;
    private static MMKV defaultInstance;
    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        try (FileInputStream in = new FileInputStream(file)) {
            values.load(in);
        } catch (IOException ignored) {
            // a new store
        }
    }

    public static String initialize(Context context) {
        rootDir = context.getFilesDir().getAbsolutePath() + "/mmkv";
        new File(rootDir).mkdirs();
        defaultInstance = null;
        return rootDir;
    }

    public static synchronized MMKV defaultMMKV() {
        if (rootDir == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        if (defaultInstance == null) defaultInstance = new MMKV(new File(rootDir, "mmkv.default"));
        return defaultInstance;
    }

    private synchronized boolean put(String key, String value) {
        values.setProperty(key, value);
        return save();
    }

    private boolean save() {
        try (FileOutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean encode(String key, String value) { return put(key, value); }
    public boolean encode(String key, int value) { return put(key, String.valueOf(value)); }
    public boolean encode(String key, boolean value) { return put(key, String.valueOf(value)); }
    public boolean encode(String key, float value) { return put(key, String.valueOf(value)); }
    public boolean encode(String key, long value) { return put(key, String.valueOf(value)); }
    public boolean encode(String key, double value) { return put(key, String.valueOf(value)); }
    public boolean encode(String key, byte[] value) { return put(key, Base64.encodeToString(value, Base64.NO_WRAP)); }
    public boolean encode(String key, Set<String> value) { return put(key, String.join("\u0000", value)); }

    public boolean encode(String key, Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return encode(key, bytes);
    }

    public String decodeString(String key, String defaultValue) { return values.getProperty(key, defaultValue); }
    public int decodeInt(String key, int defaultValue) { String v = values.getProperty(key); return v == null ? defaultValue : Integer.parseInt(v); }
    public boolean decodeBool(String key, boolean defaultValue) { String v = values.getProperty(key); return v == null ? defaultValue : Boolean.parseBoolean(v); }
    public float decodeFloat(String key, float defaultValue) { String v = values.getProperty(key); return v == null ? defaultValue : Float.parseFloat(v); }
    public long decodeLong(String key, long defaultValue) { String v = values.getProperty(key); return v == null ? defaultValue : Long.parseLong(v); }
    public double decodeDouble(String key, double defaultValue) { String v = values.getProperty(key); return v == null ? defaultValue : Double.parseDouble(v); }

    public byte[] decodeBytes(String key) {
        String v = values.getProperty(key);
        return v == null ? null : Base64.decode(v, Base64.NO_WRAP);
    }

    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        String v = values.getProperty(key);
        if (v == null) return defaultValue;
        Set<String> set = new HashSet<>();
        if (!v.isEmpty()) for (String s : v.split("\u0000")) set.add(s);
        return set;
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        byte[] bytes = decodeBytes(key);
        if (bytes == null || tClass == null) return null;
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        try {
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (ReflectiveOperationException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public synchronized void removeValueForKey(String key) {
        values.remove(key);
        save();
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }

    public boolean containsKey(String key) { return values.containsKey(key); }
}
