/*
 * Helpers that move bytes between memory, app assets and files. saveBytes and saveQueue write to
 * disk, readAsset loads an asset into a byte array, and copyAssetToFiles copies an asset into the
 * app's private files folder. Each reports failures only through logs or stack traces and still
 * returns its usual result. So a returned path or array does not prove that the read or write
 * worked.
 */
package com.ixnorel.tts.NetUtiles;

import android.content.Context;
import android.os.Environment;

import com.ixnorel.tts.JDLogProxy;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class FileUtils {
    public static final String TAG = "FileUtils";

    public static String saveBytes(Context context, byte[] data, String buffName)
    {
        // Files go to a TTSDemo folder at the root of external storage, which needs storage access
        // on the device.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"TTSDemo";
        File destDir = new File(path);
        if (!destDir.exists()) {
            JDLogProxy.i(TAG, "create dir=" + path);
            // mkdir creates only this last folder level and its result is not checked. If it
            // fails, the error shows up when the file is opened below and is only logged.
            destDir.mkdir();
        }
        String buffPath = path+File.separator+buffName;
        JDLogProxy.i(TAG, "save path=" + buffPath);
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            // Any existing file with the same name is overwritten.
            fos = new FileOutputStream(new File(buffPath));
            bos = new BufferedOutputStream(fos);
            bos.write(data);
        } catch (Exception e) {
            JDLogProxy.i(TAG, "save error=" + e.toString());
        } finally {
            try {
                // Closing the buffered stream flushes it and also closes fos, so the second close
                // has no further effect.
                if (bos != null) {
                    bos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return buffPath;
    }

    /**
     * Writes queued chunks in order until no chunk arrives for one second. A producer must keep
     * the gaps between chunks under that time, or the file ends early. An interrupt while waiting
     * also ends the write and is logged as an error.
     */
    public static String saveQueue(Context context, BlockingQueue<byte[]> dataQ, String buffPath)
    {
        JDLogProxy.i(TAG, "save path=" + buffPath);
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            // Unlike saveBytes, buffPath here is a full path chosen by the caller, and an existing
            // file at that path is truncated.
            fos = new FileOutputStream(new File(buffPath));
            bos = new BufferedOutputStream(fos);
            while (true) {
                byte[] data = dataQ.poll(1000, TimeUnit.MILLISECONDS);
                if (data == null) {
                    break;
                }
                bos.write(data);
            }

        } catch (Exception e) {
            JDLogProxy.i(TAG, "save error=" + e.toString());
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return buffPath;
    }

    public static byte[] readAsset(Context context, String assetPath) {
        // The starting capacity is only a hint; the buffer grows as needed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(10070);
        InputStream is = null;
        try {
            is = context.getAssets().open(assetPath);

            byte[] buff = new byte[1024];
            int numberRead = 0;
            int totalReadN = 0;
            // Reads to the end of the stream. On any failure it returns the bytes read so far,
            // which may be an empty array.
            while ((numberRead = is.read(buff)) != -1) {
                baos.write(buff, 0, numberRead);
                totalReadN += numberRead;
            }
            JDLogProxy.i(TAG, "move ok:total=" + totalReadN);
        } catch (Exception e) {
            JDLogProxy.i(TAG, "move error");
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                // Closing a ByteArrayOutputStream has no effect, so toByteArray below still works.
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return baos.toByteArray();
    }

    /**
     * 复制assert中的文件到files目录下，返回目标路径
     */
    public static String copyAssetToFiles(Context context, String assetPath, String destName) {
        // No parent folders are created, so destName must name a file directly in the files folder
        // or in a subfolder that already exists.
        String targetPath = context.getFilesDir().getAbsolutePath() + "/" + destName;
        File destFile = new File(targetPath);
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(assetPath);
            // Opening the output truncates any existing file with that name.
            fos = new FileOutputStream(destFile);
            byte[] buff = new byte[1024];
            int numberRead = 0;
            while ((numberRead = is.read(buff)) != -1) {
                fos.write(buff, 0, numberRead);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // any other failure is swallowed and the target path is still returned
            return targetPath;
        }
    }
}
