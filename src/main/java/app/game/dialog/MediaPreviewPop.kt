/*
 * Shows one screenshot or recorded video in a centred popup and lets the user share it, save it to
 * the device album, or open an upload page. The media kind is fixed at construction from the
 * path's suffix and copied into type when the views are bound, and onClick branches on type for
 * every share and save action. onCreate must run before doAfterShow and dismiss, because it
 * obtains the activity-scoped GameViewModel whose taskFloatVisible flag the popup hides while
 * shown and restores from the cached TASK_SHOW_TYPE on dismiss. Saving writes files straight into
 * DCIM below API 29 and goes through MediaStore inserts from API 29 on.
 */
package app.game.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView

import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import app.game.listeners.GameViewModel
import app.game2.AppHelper
import app.game2.CacheStore
import app.game2.MediaScanListener
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.UriUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.raltelin.shahe.base.ui.BaseCenterPop
import com.raltelin.shahe.model.ComModelFactory
import com.jy.b_100725_x.R
import androidx.core.content.ContextCompat
import constant.PermissionGroups
import action.ClickHandler
import listener.PopupCallback
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.raltelin.shahe.util.ToastUtil

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

@SuppressLint("ViewConstructor")
    class MediaPreviewPop  constructor(context: Context, @JvmField val mediaPath: String) : BaseCenterPop(context), ClickHandler,   PopupCallback {
    @JvmField var videoView: VideoView? = null
    var dismissIv:ImageView? = null
    var imageView: ImageView? = null
    var uploadView:TextView? = null
    var shareView:TextView? = null
    var saveView:TextView? = null
    /**
     * 0 for an image, 1 for a video; it is set from isVideo in onCreate and
     * onWindowVisibilityChanged and read by onClick to pick the share and save path.
     */
    var type = 0
    val isVideo: Boolean
    lateinit var comModel: GameViewModel

    init {
        // Only a path ending in the lower-case .mp4 suffix counts as a video; any other path,
        // including one ending in .MP4, is handled as an image.
        isVideo = mediaPath.endsWith(".mp4")
    }

    override fun dismiss() {
        super.dismiss()
        // The floating task view comes back only when the cached TASK_SHOW_TYPE equals 1; any
        // other value keeps it hidden.
        val taskType = CacheStore.getCache("TASK_SHOW_TYPE", 0) as Int
        comModel.taskFloatVisible.postValue(taskType == 1)

    }

    // The popup finds its activity as BasePopupView does.
    override fun getActivity(): Activity = super<BaseCenterPop>.getActivity()

    override fun doAfterShow() {
        super.doAfterShow()
        // Hidden for as long as the popup is on screen; dismiss decides whether it returns.
        comModel.taskFloatVisible.postValue(false)

    }

    override fun onClick(v: View) {
        //分享 ,下载 ,关闭按钮
        if (v== dismissIv){
            dismiss()
            return
        }
        if (v== shareView){
            if (type == 0){
                val file: File? = FileUtils.getFileByPath(mediaPath)
                var uri: Uri? = null
                // When the file is missing, uri stays null and the chooser opens with that null
                // stream extra.
                if (FileUtils.isFileExists(file)) {
                    // The image share uses the authority ending in .utilcode.fileprovider, while
                    // the video share below uses the one ending in .provider.
                    val authority: String = Utils.getApp().getPackageName() + ".utilcode.fileprovider"
                    uri = FileProvider.getUriForFile(Utils.getApp(), authority, file!!)
                }
                val intent = Intent(Intent.ACTION_SEND)
                intent.putExtra(Intent.EXTRA_TEXT, "")
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.type = "image/*"
                ActivityUtils.startActivity(Intent.createChooser(intent, "").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                return
            }else{
                val activity = activity
                val file = File(mediaPath)
                if (file.exists()) {
                    val shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    // 授权
                    shareIntent.putExtra(
                        Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                            activity, Utils.getApp().packageName
                                    + ".provider", file
                        )
                    )
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    shareIntent.type = "video/mp4"
                    // Assigning flags replaces the read-grant flag added earlier, which is why
                    // FLAG_GRANT_READ_URI_PERMISSION is added again on the next line.
                    shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    ActivityUtils.startActivity(
                        Intent.createChooser(
                            shareIntent,
                            "分享文件"
                        )
                    )
                } else {
                    ToastUtil.showError("分享文件不存在")
                }
            }


        }else if (v== saveView){
            LogUtils.d("mediaPath:$mediaPath")
            if (type == 0){
                //保存截图
                val bitmap: Bitmap? = if (StringUtils.isSpace(mediaPath)) null else BitmapFactory.decodeFile(mediaPath)
                val format = Bitmap.CompressFormat.PNG
                var dirName = ""
                if (TextUtils.isEmpty("")) {
                    dirName = Utils.getApp().packageName
                }
                val suffix = if (Bitmap.CompressFormat.JPEG == format) "JPG" else format.name
                // The name is the current time in milliseconds plus _100 and the format's enum
                // name, so a time of 123 gives 123_100.PNG.
                val fileName = System.currentTimeMillis().toString() + "_100." + suffix
                var imageSaved = false
                // Below API 29 the file goes straight into public DCIM, which needs
                // WRITE_EXTERNAL_STORAGE declared and granted; from API 29 on, MediaStore is used
                // and no storage permission is checked.
                if (Build.VERSION.SDK_INT < 29) {
                    // 检查清单中是否声明并已授予存储权限
                    val permissions = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
                    val inManifest = ArrayList<String>()
                    val notInManifest = ArrayList<String>()
                    val packageName = Utils.getApp().packageName
                    val packageManager = Utils.getApp().packageManager
                    val requested: List<String> = try {
                        val requestedPermissions = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
                        requestedPermissions?.asList() ?: emptyList()
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                        emptyList()
                    }
                    val permission = permissions[0]
                    // The full permission name matches none of the group keys, so the group is
                    // just that one permission.
                    val group: Array<out String> = when (permission) {
                        "LOCATION" -> PermissionGroups.LOCATION
                        "SENSORS" -> PermissionGroups.SENSORS
                        "STORAGE" -> PermissionGroups.STORAGE
                        "SMS" -> PermissionGroups.SMS
                        "PHONE" -> if (Build.VERSION.SDK_INT < 26) PermissionGroups.PHONE_BELOW_O else PermissionGroups.PHONE
                        "ACTIVITY_RECOGNITION" -> PermissionGroups.ACTIVITY_RECOGNITION
                        "CONTACTS" -> PermissionGroups.CONTACTS
                        "CALENDAR" -> PermissionGroups.CALENDAR
                        "MICROPHONE" -> PermissionGroups.MICROPHONE
                        "CAMERA" -> PermissionGroups.CAMERA
                        else -> arrayOf(permission)
                    }
                    var declared = false
                    for (item in group) {
                        if (requested.contains(item)) {
                            inManifest.add(item)
                            declared = true
                        }
                    }
                    if (!declared) {
                        notInManifest.add(permission)
                        Log.e("PermissionUtils", "U should add the permission of $permission in manifest.")
                    }
                    var isGranted = false
                    // Granted only when every permission of the group is declared in the manifest
                    // and also granted at runtime; an undeclared one leaves isGranted false.
                    if (notInManifest.isEmpty()) {
                        isGranted = true
                        for (item in inManifest) {
                            if (ContextCompat.checkSelfPermission(Utils.getApp(), item) != PackageManager.PERMISSION_GRANTED) {
                                isGranted = false
                                break
                            }
                        }
                    }
                    // Without the permission the save is only logged, and no toast is shown
                    // because imageSaved stays false.
                    if (!isGranted) {
                        Log.e("ImageUtils", "save to album need storage permission")
                    } else {
                        val dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                        val destFile = File(dcimDir, "$dirName/$fileName")
                        if (ImageUtils.save(bitmap, destFile, format)) {
                            imageSaved = true
                            if (destFile.exists()) {
                                // The scan broadcast makes the new file show up in gallery apps.
                                val scanIntent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
                                scanIntent.data = Uri.parse("file://" + destFile.absolutePath)
                                Utils.getApp().sendBroadcast(scanIntent)
                            }
                        }
                    }
                } else {
                    val values = ContentValues()
                    values.put("_display_name", fileName)
                    values.put("mime_type", "image/png")
                    // The external image collection is used while shared storage is mounted;
                    // otherwise the internal one is used.
                    val contentUri = if (Environment.getExternalStorageState() == "mounted")
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    else
                        MediaStore.Images.Media.INTERNAL_CONTENT_URI
                    values.put("relative_path", Environment.DIRECTORY_DCIM + "/" + dirName)
                    // is_pending set to 1 hides the entry from other apps until the bitmap is
                    // written; the update below sets it back to 0.
                    values.put("is_pending", 1)
                    val insertUri = Utils.getApp().contentResolver.insert(contentUri, values)
                    if (insertUri != null) {
                        var stream: OutputStream? = null
                        try {
                            stream = Utils.getApp().contentResolver.openOutputStream(insertUri)
                            // A null bitmap or stream throws here and lands in the catch, which
                            // deletes the inserted row so no empty image is left behind.
                            bitmap!!.compress(format, 100, stream!!)
                            values.clear()
                            values.put("is_pending", 0)
                            Utils.getApp().contentResolver.update(insertUri, values, null, null)
                            UriUtils.uri2File(insertUri)
                            imageSaved = true
                        } catch (e: Exception) {
                            Utils.getApp().contentResolver.delete(insertUri, null, null)
                            e.printStackTrace()
                        } finally {
                            if (stream != null) {
                                try {
                                    stream.close()
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }
                // Shown only when the image reached the album.
                if (imageSaved) ToastUtil.show("图片已保存")

            }else{
                //保存视频
                val mContext = context
                val videoFile = mediaPath
                var videoSaved = false
                LogUtils.d("saveVideoToAlbum() videoFile = [$videoFile]")
                val sdkInt = Build.VERSION.SDK_INT
                if (sdkInt < 29) {
                    val dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    val sourceFile = File(videoFile)
                    // The copy keeps the source file's name under DCIM/<package name>, so saving
                    // the same video again overwrites the earlier copy, since FileOutputStream
                    // truncates an existing file.
                    val destFile = File(dcimDir, mContext.packageName + File.separator + sourceFile.name)
                    destFile.parentFile?.mkdirs()
                    var input: FileInputStream? = null
                    var output: BufferedOutputStream? = null
                    try {
                        input = FileInputStream(sourceFile)
                        output = BufferedOutputStream(FileOutputStream(destFile))
                        val buffer = ByteArray(1024)
                        while (true) {
                            val read = input.read(buffer)
                            // read returns -1 at end of stream, which ends the copy.
                            if (read <= 0) {
                                break
                            }
                            output.write(buffer, 0, read)
                        }
                        // The scan registers the copy with the media store so gallery apps can
                        // list it.
                        MediaScannerConnection.scanFile(mContext, arrayOf(destFile.absolutePath),
                            arrayOf("video/*"), MediaScanListener())
                        videoSaved = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        try {
                            input?.close()
                            output?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    val sourceFile = FileUtils.getFileByPath(videoFile)
                    val values = ContentValues()
                    val uri: Uri?
                    if (sdkInt >= 29) {
                        // From API 29 the video is placed under Movies/<app name> through
                        // relative_path instead of a file path.
                        values.put("relative_path", "Movies/" + AppUtils.getAppName())
                        values.put("title", sourceFile.name)
                        values.put("_display_name", sourceFile.name)
                        values.put("mime_type", "video/mp4")
                        values.put("date_added", System.currentTimeMillis() / 1000L)
                        // The primary external volume holds the new video row.
                        val contentUri = MediaStore.Video.Media.getContentUri("external_primary")
                        uri = mContext.contentResolver.insert(contentUri, values)
                    } else {
                        values.put("title", sourceFile.name)
                        values.put("_display_name", sourceFile.name)
                        values.put("mime_type", "video/mp4")
                        values.put("date_added", System.currentTimeMillis() / 1000L)
                        values.put("_data", sourceFile.absolutePath)
                        uri = mContext.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
                    }
                    if (sdkInt >= 29) {
                        values.put("datetaken", System.currentTimeMillis())
                        values.put("is_pending", 1)
                    }
                    var descriptor: ParcelFileDescriptor? = null
                    var output: FileOutputStream? = null
                    var input: FileInputStream? = null
                    try {
                        // If insert returned null, uri!! throws, the catch skips the delete
                        // because uri is null, and videoSaved stays false.
                        descriptor = mContext.contentResolver.openFileDescriptor(uri!!, "w")
                        output = FileOutputStream(descriptor!!.fileDescriptor)
                        input = FileInputStream(sourceFile)
                        val buffer = ByteArray(8192)
                        while (true) {
                            val read = input.read(buffer)
                            if (read <= 0) {
                                break
                            }
                            output.write(buffer, 0, read)
                        }
                        // Streams are closed here before videoSaved is set, and the finally block
                        // closes them again.
                        output.close()
                        input.close()
                        descriptor.close()
                        videoSaved = true
                    } catch (e: Exception) {
                        // A failed copy removes the inserted entry, so no empty or partial video
                        // is left in the album.
                        if (uri != null) mContext.contentResolver.delete(uri, null, null)
                        e.printStackTrace()
                    } finally {
                        try {
                            input?.close()
                            output?.close()
                            descriptor?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                    if (videoSaved && Build.VERSION.SDK_INT >= 29) {
                        values.clear()
                        // Clearing is_pending publishes the video. videoSaved stays true only on
                        // this path, after a full copy.
                        values.put("is_pending", 0)
                        mContext.contentResolver.update(uri!!, values, null, null)
                    } else {
                        videoSaved = false
                    }
                }
                // A failed save returns with no message.
                if (!videoSaved) {
                    return
                }
                ToastUtil.show("视频已保存")
            }
        }else if (v== uploadView){
            // Upload does not send the file; it only opens a fixed web page through
            // AppHelper.openUrl.
            AppHelper.openUrl(context,"https://shop.example/download_page?from=game&type=0")
            return
           }

    }

    override  fun onCreate() {
        super.onCreate()
        // The ViewModel is scoped to the host activity, so other views of that activity watching
        // taskFloatVisible see the same instance; the cast fails if the activity is not a
        // ViewModelStoreOwner.
        comModel = ViewModelProvider(getActivity() as ViewModelStoreOwner, ComModelFactory())[GameViewModel::class.java]

        imageView =  findViewById<ImageView> (R.id.iv)
        videoView =findViewById(R.id.video_view)
        dismissIv = findViewById<ImageView>(R.id.dismiss_iv)
        saveView = findViewById<TextView>(R.id.file_save)
        shareView =     findViewById<TextView>(R.id.file_share)
        uploadView =     findViewById<TextView>(R.id.file_upload)
        // All four buttons route to onClick, which tells them apart by identity.
        setOnClickListener(saveView,shareView,uploadView,dismissIv)
        videoView?.setOnCompletionListener(VideoLoopListener(this))

        // Upload stays hidden while AppHelper.uploadVideo is 0.
        if (AppHelper.uploadVideo == 0) {
            uploadView?.setVisibility(GONE)
            }

        // A video hides the image view, relabels the save and share buttons for video and starts
        // playback at once.
        if (isVideo){
            type = 1
            imageView?.setVisibility(GONE)
            videoView?.setVideoPath(mediaPath)
            saveView?.setText(StringUtils.getString(R.string.save_video))
            shareView?.setText(StringUtils.getString(R.string.share_video))
            videoView?.start()
        }else{
            videoView?.setVisibility(GONE)
            saveView?.setText(StringUtils.getString(R.string.save_screen_shot))
            shareView?.setText(StringUtils.getString(R.string.share_screen_shot))

            // Upload is always hidden for a screenshot, whatever uploadVideo holds.
            uploadView?.setVisibility(GONE)

            try {
                val applicationContext = activity.applicationContext
                // Loading through the application context ties the Glide request to the
                // application's lifecycle, not to the popup's activity.
                var request = Glide.with(applicationContext).load(FileUtils.getFileByPath(mediaPath))
                .transform(RoundedCorners(resources.getDimension(R.dimen.dp_5).toInt()))
                // Any failure while loading is only printed, and the image view stays empty.
                request.into(imageView!!)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }



    }

    override fun getImplLayoutId(): Int = R.layout.dialog_screen
    override fun getMaxHeight(): Int {
        // The popup is capped at 80 % of the screen, so a screen 2400 px high gives at most 1920
        // px.
        return (ScreenUtils.getScreenHeight() * .8f).toInt()
    }

    override fun getMaxWidth(): Int {
        return (ScreenUtils.getScreenWidth() * .8f).toInt()
    }

    /**
     * Width and height are fixed at the same 80 % share, so the popup keeps that size whatever its
     * content.
     */
    override fun getPopupHeight(): Int {
        return (ScreenUtils.getScreenHeight() * .8f).toInt()
    }

    override fun getPopupWidth(): Int {
        return (ScreenUtils.getScreenWidth() * .8f).toInt()
    }


    /**
     * Runs on every window visibility change, hidden as well as visible; for a video it sets the
     * path again and restarts playback each time.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        try {
            if (isVideo){
                type = 1
                videoView?.setVideoPath(mediaPath)
                saveView?.setText(StringUtils.getString(R.string.save_video))
                shareView?.setText(StringUtils.getString(R.string.share_video))
                // Upload is shown first and then hidden again below when uploadVideo is 0, so the
                // order of these two steps matters.
                uploadView?.setVisibility( VISIBLE)
                imageView?.setVisibility(GONE)
                videoView?.start()
            }
            if (AppHelper.uploadVideo == 0) {
                uploadView?.setVisibility(GONE)
            }

        }catch (e: Exception){
            e.printStackTrace()
        }
    }


}
