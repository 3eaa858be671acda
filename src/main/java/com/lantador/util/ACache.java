/*
 * Stores Serializable objects one per file under the app cache directory, each file named by the
 * key's hashCode in decimal. Each file holds a deadline in milliseconds followed by the object. A
 * read past the deadline deletes the file and returns null, as do a missing file and any read or
 * class error.
 */
package com.lantador.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 本地文件缓存: 每个key一个文件, 保存序列化对象和过期时间
 */
public class ACache {

	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
		cacheDir.mkdirs();
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	/**
	 * 保存对象, 不过期
	 */
	public void put(String key, Serializable value) {
		put(key, value, -1);
	}

	/**
	 * 保存对象, saveTime秒后过期; 负数为不过期
	 */
	public void put(String key, Serializable value, int saveTime) {
		// saveTime is in seconds. Multiplying by 1000L keeps the math in long, so 3000000 seconds
		// gives 3000000000 ms with no int overflow. A saveTime of 0 expires as soon as the clock
		// passes the write time.
		long deadline = saveTime < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + saveTime * 1000L;
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(new File(cacheDir, String.valueOf(key.hashCode()))));
			out.writeLong(deadline);
			out.writeObject(value);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * 读取对象; 没有或已过期返回null
	 */
	public Object getAsObject(String key) {
		File file = new File(cacheDir, String.valueOf(key.hashCode()));
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			if (in.readLong() < System.currentTimeMillis()) {
				file.delete();
				return null;
			}
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
