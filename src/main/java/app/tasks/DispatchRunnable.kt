/*
 * Lets one Runnable carry any of eight jobs, picked by kind and acting on whatever object target
 * holds: forwarding a call to it, confirming a cache clear, fetching install data, or filling a
 * device report. Each branch reads and writes only through its own target, so the object passed in
 * decides what gets changed. Kind values other than 0 to 6 all fall to the refresh branch. Work
 * that must follow a branch, such as the device report's follow-up task, is posted onto the target
 * after the branch has stored its result.
 */
package app.tasks

import android.Manifest
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.util.Log
import android.webkit.WebSettings
import app.common.Refreshable
import app.game.ClockTask
import app.game.dialog.CacheClearListener
import app.game.dialog.GameCachePop
import app.game.dialog.InputDialog
import app.game.dialog.MessageDialog
import app.game.dialog.PayWebDialog
import app.game2.CacheStore
import installsdk.api.OpenInstallState
import installsdk.DebugLog
import installsdk.InstallDataManager
import installsdk.InstallDataTask
import installsdk.TaskExecutor
import app.telemetry.FileConfig
import app.ui.gamebox.DeviceInfoFragment
import app.util.ListenerAdapter
import com.raltelin.shahe.util.ToastUtil
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.hjq.permissions.XXPermissions
import com.raltelin.shahe.ui.game.MainActivity
import com.jy.b_100725_x.R
import com.lxj.xpopup.core.PopupInfo
import java.io.File
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale

/**
 * Runs one of several unrelated jobs chosen by kind. The type of target must match the branch,
 * because every branch casts it and a mismatch throws ClassCastException.
 */
class DispatchRunnable(@JvmField val kind: Int, @JvmField val target: Any) : Runnable {
	override fun run() {
		when (kind) {
			0 -> (target as DispatchTarget).execute()
			6 -> {
				(target as ListenerAdapter).outer.handle()
			}
			2 -> {
				(target as InputDialog).showKeyboard(target.message)
			}
			//弹出的游戏列表
			1 -> {                                    //缓存清理
				val pop = target as GameCachePop
				val selectedList = pop.selectedList

				val gameList = pop.cacheList
				// Checked games are appended to the popup's own selectedList, so the selection
				// lives on the popup rather than in this runnable; e.g. three games with two
				// checked add two entries.
				for (i in gameList.indices) {
					val game = gameList[i]
					if (game.isCheck) selectedList.add(game)
				}

				// With nothing checked the user only gets a toast and no dialog opens.
				if (selectedList.isEmpty()) {
					ToastUtil.show("请选择需要清理的游戏")
				} else {
					val popupInfo = PopupInfo()
					// Back presses and outside taps are turned off, so the dialog closes only
					// through one of its two buttons.
					popupInfo.isDismissOnBackPressed = false
					popupInfo.isDismissOnTouchOutside = false
					// Each button gets its own CacheClearListener, both bound to the same popup.
					val dialog = MessageDialog(pop.context, "清除缓存", "是否清除缓存",
								  "清除", "取消", CacheClearListener(pop), CacheClearListener(pop))
					dialog.popupInfo = popupInfo
					dialog.show()
				}
			}

			3 -> {
				PayWebDialog.sendQueryMessage(target as PayWebDialog)
			}

			4 -> {  // 获取 OpenInstall 安装参数
				val activity = target as MainActivity
				val listener = activity.installListener
				var initFlag = true
				// Without prior init the listener is still called, with null, so it always hears
				// back once.
				if (!OpenInstallState.initialized) {
					Log.e("OpenInstall", String.format("请先调用 init(Context) 初始化"))
					initFlag = false
				}
				if (!initFlag) {
					listener.onInstall(null)
				} else {
					// 单例延迟创建
					if (InstallDataManager.instance == null) {
						synchronized(InstallDataManager::class.java) {
							if (InstallDataManager.instance == null) {
								InstallDataManager.instance = InstallDataManager()
							}
						}
					}
					val instance = InstallDataManager.instance
					DebugLog.debug("getInstallData")
					val executor: TaskExecutor = instance.taskExecutor
					// The fetch runs on the manager's executor, not on this thread, so this branch
					// returns before any install data arrives.
					executor.executor.execute(InstallDataTask(executor, false, listener))
				}
			}

			5 -> {
				val fragment = target as DeviceInfoFragment
				val context = target.activity
				val sb = StringBuilder()
				// Every user row checks CacheStore.getUser() afresh and shows 未登录 when it is
				// empty, so a logged-out user gets four placeholder rows.
				sb.append("USER♡♡♡ID\t：\t").append(if (ObjectUtils.isEmpty(CacheStore.getUser())) "未登录" else CacheStore.getUser().id)
				sb.append("\nUSER.MOBILE\t：\t").append(if (ObjectUtils.isEmpty(CacheStore.getUser())) "未登录" else CacheStore.getUser().mobile)
				sb.append("\nUSER.PHONE \t：\t").append(if (ObjectUtils.isEmpty(CacheStore.getUser())) "未登录" else CacheStore.getUser().phone)
				sb.append("\nUSER.TOKEN \t：\t").append(if (ObjectUtils.isEmpty(CacheStore.getUser())) "未登录" else CacheStore.getUser().token)

				sb.append("\n\nBOX♡♡♡ID\t：\t").append(StringUtils.getString(R.string.boxId))
				sb.append("\nPROVIDER.ID\t：\t").append(StringUtils.getString(R.string.provider_id))
				// Cached values fall back to 未获得 when the key has never been stored.
				sb.append("\nOPEN..DATA\t：\t").append(CacheStore.getCache("openInstallBindData", "未获得"))
				sb.append("\nCHANNEL.ID\t：\t").append(CacheStore.getCache("apkChannel", "未获得"))
				sb.append("\n\nBOX地址\t\t：\t").append(FileConfig.formatUrl("https://box.example"))
				sb.append("\n接口地址\t\t：\t").append(FileConfig.formatUrl("https://sandbox.api.example/api/"))
				sb.append("\n数据地址\t\t：\t").append(FileConfig.formatUrl("https://data.api.example/api/"))

				sb.append("\n\n应用名称\t\t：\t").append(AppUtils.getAppName())
				sb.append("\n应用包名\t\t：\t").append(Utils.getApp().packageName)
				sb.append("\n版本代码\t\t：\t").append(AppUtils.getAppVersionCode())
				sb.append("\n版本名称\t\t：\t").append(AppUtils.getAppVersionName())

				sb.append("\n\n设备编号\t\t：\t").append(CacheStore.getDeviceId())
				sb.append("\n设备品牌\t\t：\t").append(Build.BRAND)
				// The regex strips every whitespace run, so "Pixel 7 Pro" prints as "Pixel7Pro"; a
				// null model prints as an empty string.
				sb.append("\n设备型号\t\t：\t").append(Build.MODEL?.trim()?.replace("\\s*".toRegex(), "") ?: "")
				sb.append("\n制造厂商\t\t：\t").append(Build.MANUFACTURER)
				sb.append("\n屏幕宽高\t\t：\t").append(ScreenUtils.getScreenWidth()).append(" x ").append(ScreenUtils.getScreenHeight())
				sb.append("\n安卓版本\t\t：\t").append(Build.VERSION.RELEASE)
				// Total, not free, size of the data partition in GiB: the Long byte count is
				// divided by 1024.0f, which turns it into a Float; e.g. 15,000,000 blocks of 4096
				// bytes is 61,440,000,000 bytes, about 57.2.
				sb.append("\n存储大小\t\t：\t").append(StatFs(Environment.getDataDirectory().path).let {
					val blockSize = it.blockSizeLong
					return@let it.blockCountLong * blockSize / 1024.0f / 1024 / 1024
				}).append(" Gb")
				// 检查常见目录下是否存在 su
				val suPaths = arrayOf("/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
						"/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/",
						"/system/sbin/", "/usr/bin/", "/vendor/bin/")
				var rooted = false
				// Stops at the first directory holding a file named su; the result is false only
				// if none of the eleven paths has one.
				for (path in suPaths) {
					if (File(path + "su").exists()) {
						rooted = true
						break
					}
				}
				sb.append("\nROOT???\t\t：\t").append(rooted)
				sb.append("\nSDK版本\t\t：\t").append(Build.VERSION.SDK_INT)
				// Only the first, preferred ABI is shown.
				sb.append("\nCPU架构\t\t：\t").append(Build.SUPPORTED_ABIS[0])
				sb.append("\nROM版本\t\t：\t").append(RomUtils.getRomInfo().version)
				// WebView's default user agent comes first, then the system http.agent property on
				// the next line.
				sb.append("\nU.AGENT\t\t：\t").append(System.getProperty("http.agent").let {
					val userAgent = WebSettings.getDefaultUserAgent(context)
					return@let "$userAgent\n$it".let { if (StringUtils.isEmpty(it)) "unknown" else it }
				})

				val packageInfo: PackageInfo
				// If the package lookup throws NameNotFoundException, only the rows from here down
				// are lost; everything appended before still reaches the fragment.
				try {
					val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
					packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
					sb.append("\n\n捕获时间\t\t：\t").append(formatter.format(Date()))
					sb.append("\n最近安装\t\t：\t").append(formatter.format(Date(packageInfo.lastUpdateTime)))
					sb.append("\n首次安装\t\t：\t").append(formatter.format(Date(packageInfo.firstInstallTime)))
					val permissions = Arrays.asList(*packageInfo.requestedPermissions)
					// A row is added only for a permission the app declares in its manifest,
					// showing √ when granted and ╳ otherwise.
					if (permissions.contains("android.permission.READ_EXTERNAL_STORAGE")) {
						sb.append("\n读取权限\t\t：\t").append(if (XXPermissions.isGranted(context, "android.permission.READ_EXTERNAL_STORAGE")) "√" else "╳")
					}
					if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						sb.append("\n写入权限\t\t：\t").append(if (XXPermissions.isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) "√" else "╳")
					}
					if (permissions.contains("android.permission.REQUEST_INSTALL_PACKAGES")) {
						sb.append("\n安装权限\t\t：\t").append(if (XXPermissions.isGranted(context, "android.permission.REQUEST_INSTALL_PACKAGES")) "√" else "╳")
					}

					// 获取签名
					val signatures = AppUtils.getAppSignaturesSHA1(Utils.getApp().packageName)
					// Only the first signature's digest is printed, for both SHA1 and SHA256.
					sb.append("\n\nSignaturesSHA1\t：\n").append(signatures[0])
					sb.append("\nSignaturesSHA256\t：\n").append(AppUtils.getAppSignaturesSHA256(Utils.getApp().packageName)[0])
				} catch (e: PackageManager.NameNotFoundException) {
					e.printStackTrace()
				}

				fragment.deviceInfo = sb

				// deviceInfo is set before this post, so the ClockTask, which receives the
				// fragment, runs only after the report is stored.
				fragment.post(ClockTask(5, fragment))
			}

			else -> (target as Refreshable).refresh()
		}
	}
}
