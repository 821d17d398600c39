/*
 * Base for screens that take a photo or pick one from the gallery, may crop it, and then hand a
 * file path to the subclass's photoResult. showCamera and showAlbum start another app with their
 * request code. onActivityResult either passes the path on directly or, after setCrop, starts a
 * square crop whose output path is delivered when the crop returns. The photo path, its Uri, the
 * crop path and the crop flag are shared fields, saved and restored with the instance state so the
 * result still finds them.
 */
package com.lc.lovewords;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.os.EnvironmentCompat;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 选择照片和拍照
 */
public abstract class BasePictureActivity extends BaseActivity {
    /**
     * Request codes 4001 to 4003 tell onActivityResult which step is returning; a subclass that
     * reuses them for its own requests would have those results handled here.
     */
    public int REQUEST_CAMERA = 4001;
    public int REQUEST_ALBUM = 4002;
    public int REQUEST_CROP = 4003;
    private String mCurrentPhotoPath;//拍照文件的真实地址
    private Uri mCurrentPhotoUri;//拍照文件的封装地址
    private boolean isCrop;
    /**
     * Both folders sit under the external storage root, for example root plus /LoveWords/crop.
     */
    public final String IMAGE_PATH = "/LoveWords";
    //存放裁剪图片路径
    public final String IMAGE_PATH_CROP = "/LoveWords/crop";
    private String cropImagePath;//截取图片的真实地址

    public void showCamera() {

        //需要先检测应用是否拥有拍照权限
        //准备图片
        createFile(IMAGE_PATH);
        //启动相机
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //启动选择应用处理拍照操作
        if (intentCamera.resolveActivity(getPackageManager()) != null) {
            // If the file cannot be made or storage is not mounted, file stays null and no camera
            // is launched, with no message to the user.
            File file = null;
            try {
                //创建临时图片文件
                file = createImageFile();
                Log.e("-----", String.valueOf(file));
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (file != null) {
                //拍照成功后的图片路径--保存起来等用
                mCurrentPhotoPath = file.getAbsolutePath();
                //获取文件Uri
                mCurrentPhotoUri = FileProvider.getUriForFile(
                        this, "com.lc.lovewords.fileprovider", file);
                //获取文件Uri后，给intent设置输出参数。
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoUri);
                //授予写入Uri的权限
                intentCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                //在5.0以下系统需要使用此方式来分配intent输出Uri读写权限。
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    List<ResolveInfo> resInfoList = getPackageManager()
                            .queryIntentActivities(
                                    intentCamera,
                                    PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(
                                packageName,
                                mCurrentPhotoUri,
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                startActivityForResult(intentCamera, REQUEST_CAMERA);
            }
        }

    }

    public void showAlbum() {
        //需要先检测应用是否拥有读取外部存储器的权限
        //准备图片
        createFile(IMAGE_PATH);
        //启动相册程序
        Intent intentAlbum = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intentAlbum, REQUEST_ALBUM);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result returns here, so photoResult is not called and the prepared
        // camera path stays unused.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CAMERA) {
            //拍照
            if (isCrop) {
                // With cropping on, photoResult waits for the REQUEST_CROP result instead of
                // getting the raw photo path.
                cropping(mCurrentPhotoPath);
                Log.e("--相机拍照 文件真实路径--", mCurrentPhotoPath);
            } else {
                photoResult(mCurrentPhotoPath);
            }
        } else if (requestCode == REQUEST_ALBUM) {
            //从相册选取
            mCurrentPhotoUri = data.getData();
            if (isCrop) {
                // getRealFilePath can return null for a content Uri without a DATA column, and
                // that null is passed on; cropping then crops the Uri itself.
                cropping(getRealFilePath(this, mCurrentPhotoUri));
                Log.e("--相册选取 文件真实路径--", getRealFilePath(this, mCurrentPhotoUri) + "");
            } else {
                photoResult(getRealFilePath(this, mCurrentPhotoUri));//直接获取图片的真实路径
            }
        } else if (requestCode == REQUEST_CROP) {
            //裁剪
            photoResult(cropImagePath);
        }
    }

    /**
     * Called with the final image path; a gallery pick whose Uri yields no file path arrives here
     * as null.
     */
    public abstract void photoResult(String path);

    /**
     * The camera or cropper may run long enough for this activity to be recreated; the result
     * then needs the paths and the crop flag of the request.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo_path", mCurrentPhotoPath);
        outState.putParcelable("photo_uri", mCurrentPhotoUri);
        outState.putString("crop_path", cropImagePath);
        outState.putBoolean("crop", isCrop);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The keys mirror onSaveInstanceState; a missing key gives null or false, which leaves
        // cropping off.
        mCurrentPhotoPath = savedInstanceState.getString("photo_path");
        mCurrentPhotoUri = savedInstanceState.getParcelable("photo_uri");
        cropImagePath = savedInstanceState.getString("crop_path");
        isCrop = savedInstanceState.getBoolean("crop");
    }

    /**
     * 创建临时图片文件，用于保存拍照图片--因为需要传递一个输出的Uri给相机Activity
     *
     * @return 存储未挂载时返回null
     * @throws IOException
     */
    private File createImageFile() throws IOException {
        // Only builds the File object and writes nothing; the camera creates the file at this
        // path.
        String imageFileName = getImageName();
        File imageFile = new File(
                Environment.getExternalStorageDirectory() + IMAGE_PATH, imageFileName);
        //检查存储是否已挂载
        String state = EnvironmentCompat.getStorageState(imageFile);
        // getStorageState reports on the volume that holds the file, so a removed or read-only
        // card gives null and no photo is taken.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return imageFile;
        } else {
            return null;
        }
    }


    /**
     * Turns cropping on for every later result of this activity; nothing here sets it back to
     * false.
     */
    public void setCrop() {
        isCrop = true;
    }

    /**
     * 裁剪图片
     */
    private void cropping(String path) {
        File imageFile = null;
        // Crops go to LoveWords/crop on mounted external storage, otherwise to the app cache
        // directory; the folder is created just after.
        if (existSDCard()) {
            imageFile = new File(Environment.getExternalStorageDirectory() + IMAGE_PATH_CROP, getImageName());
        } else {
            imageFile = new File(getCacheDir(), getImageName()); //存放在缓存目录，卸载应用后就会消失。
        }
        createFile(IMAGE_PATH_CROP);
        cropImagePath = imageFile.getAbsolutePath();
        Log.e("--cropImagePath--", cropImagePath);
        Intent intent = new Intent("com.android.camera.action.CROP");
        // From Android 7.0 the path argument is not used; the stored Uri from the camera or
        // gallery step is sent with a read grant.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) { //在Android7.0或以上
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(mCurrentPhotoUri, "image/*");//使用mCurrentPhotoUri而不是Uri.fromFile(new File(path))
            Log.e("---7.0 Uri---", mCurrentPhotoUri + "");
        }else{
            // Below Android 7.0 a file Uri built from the path is used, falling back to the stored
            // Uri when the path is null.
            intent.setDataAndType(path == null ? mCurrentPhotoUri : Uri.fromFile(new File(path)), "image/*");

            Log.e("---4.0 Uri---", intent.getData() + "");
        }

        intent.putExtra("crop", "true");// crop=true 有这句才能出来最后的裁剪页面.
        intent.putExtra("aspectX", 1);// 这两项为裁剪框的比例.
        intent.putExtra("aspectY", 1);// x:y=1:1
        // Asks for a 1:1 crop scaled to 500 by 500 pixels; with return-data false, the image is
        // written to the output Uri instead of coming back in the result intent.
        intent.putExtra("outputX", 500);// 输出图片大小
        intent.putExtra("outputY", 500);
        intent.putExtra("return-data", false);
        //裁剪结果的输出路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        startActivityForResult(intent, REQUEST_CROP);
    }
    /**
     * 裁剪图片
     */
    private void cropping(String path, int aspectX, int aspectY, int outputX, int outputY) {
        File imageFile = null;
        if (existSDCard()) {
            imageFile = new File(Environment.getExternalStorageDirectory() + IMAGE_PATH, getImageName());
        } else {
            imageFile = new File(getCacheDir(), getImageName()); //存放在缓存目录，卸载应用后就会消失。
        }
        cropImagePath = imageFile.getAbsolutePath();
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) { //在Android7.0或以上
            Uri uriForFile = FileProvider.getUriForFile(this, "com.lc.lovewords.fileprovider", new File(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //设置裁剪页面读取图片的临时权限
            intent.setDataAndType(uriForFile, "image/*"); //使用uriForFile而不是Uri.fromFile(new File(path))
        }else{
            intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        }
        intent.putExtra("crop", "true");// crop=true 有这句才能出来最后的裁剪页面.
        intent.putExtra("aspectX", aspectX);// 这两项为裁剪框的比例.
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);// 输出图片大小
        intent.putExtra("outputY", outputY);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        startActivityForResult(intent, REQUEST_CROP);
    }

    /*
    * 获取系统时间格式
    * 可用于创建文件名
    * */
    public static String getImageName() {
        // Names have one-second resolution: JPEG_, then yyyyMMdd_HHmmss, then .jpg. Two calls
        // within the same second therefore name the same file.
        return String.format("JPEG_%s.jpg", new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()));
    }

    /**
     * 判断本地是否存在SD卡
     *
     * @return
     */
    public static boolean existSDCard() {
        // Only MEDIA_MOUNTED counts, so a read-only or removed card returns false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 创建路径下文件
     *
     * @param subFolder
     */
    public static void createFile(String subFolder) {
        String state = Environment.getExternalStorageState();
        File rootSaveDir = new File(Environment
                .getExternalStorageDirectory()
                + subFolder);

        // Nothing is created when storage is not mounted; otherwise the folder and any missing
        // parents are made as needed.
        if (state.equals(Environment.MEDIA_MOUNTED)) // 存在SD卡
        {
            if (!rootSaveDir.exists()) {
                rootSaveDir.mkdirs();
            }
            //防止系统Gallery多媒体扫描
            File nomediaFile = new File(rootSaveDir, ".nomedia");
            if (!nomediaFile.exists()) {
                try {
                    nomediaFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    /**
     * 文件绝对路径
     *
     * @param context
     * @param contentUri
     * @return
     */
    public static String getRealFilePath(final Context context, final Uri contentUri) {
        if (null == contentUri)
            return null;
        final String scheme = contentUri.getScheme();
        String data = null;
        if (scheme == null)
            data = contentUri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = contentUri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(contentUri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }


}
