/*
 * Collects package details and every static Build field into an ordered map, then writes them with
 * a throwable's stack traces either to a daily log file on external storage or to logcat. The map
 * is state shared by all writers, so collectInfo must run before writeCrashLog or printLog, or
 * only the traces appear. Constructing an instance prunes crash files dated five or more days back
 * and deletes two other log directories. The deletion and sorting helpers serve that pruning and
 * can also be called directly.
 */
package zaldetix.tsbarcode.communication.callback

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import com.google.gson.JsonObject
import java.io.File
import java.io.FileOutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.nio.charset.Charset
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import zaldetix.tsbarcode.app.APP
import zaldetix.tsbarcode.business.config.BusinessState
import zaldetix.tsbarcode.util.CommonUtils
import zaldetix.tsbarcode.util.device.DeviceInfo

/**
 * 用于捕获u8崩溃日志
 */
class CrashLogger {
    /**
     * Keeps insertion order, so package keys print before Build fields; calling collectInfo again
     * overwrites the same keys rather than adding duplicates.
     */
    private val infoMap: LinkedHashMap<String, String> = LinkedHashMap()
    private val TAG = "LogCollector"
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * Drives both the per-day file name and the day-granularity age check in deleteExpiredLogs.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    private var crashDir = ""

    init {
        val sdDir = Environment.getExternalStorageDirectory()
        crashDir = sdDir.path + File.separator + "zaldetix_u8crash"
        // Storage is only touched when external storage is mounted; otherwise nothing is pruned.
        val sdCardExist = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
        if (sdCardExist) {
            val file = File(crashDir)
            if (file.exists()) {
                deleteExpiredLogs(file.absolutePath)
            }
            // Unlike the crash directory, these two directories are removed whole, including the
            // directories themselves, regardless of file age.
            clearLogDir("/sdcard/Zaldetix_Crash/")
            val logDir = File(Environment.getExternalStorageDirectory(), "Zaldetix")
            deleteDirectory(logDir)
        }
    }

    /**
     * 收集崩溃日志信息
     */
    fun collectInfo(context: Context) {
        try {
            val pm = context.packageManager
            val pi = pm.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
            if (pi != null) {
                // Holds the package name from applicationInfo; the non-null assertion throws if
                // applicationInfo is null, and the catch below only handles NameNotFoundException.
                val label = pi.applicationInfo!!.packageName
                val versionName = pi.versionName
                val versionCode = pi.versionCode.toString()
                infoMap["包名"] = label
                infoMap["版本名"] = versionName.toString()
                infoMap["版本号"] = versionCode
                infoMap["系统信息"] = DeviceInfo.getDeviceModel()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, "收集设备信息出错", e)
        }

        // Reads each declared field of Build with a null receiver, which works for static fields;
        // any field that throws is logged and skipped, so the loop always finishes.
        val fields = Build::class.java.declaredFields
        for (field in fields) {
            try {
                field.isAccessible = true
                infoMap[field.name] = field[null].toString()
            } catch (e: Exception) {
                Log.e(TAG, "收集奔溃日志出错", e)
            }
        }
    }

    /**
     * 写入崩溃日志
     */
    fun writeCrashLog(ex: Throwable): String? {
        // Output order: one "key = value" line per map entry, then the throwable's trace, then
        // each cause's trace.
        val builder = StringBuffer()
        for ((key, value) in infoMap) {
            builder.append(key)
            builder.append(" = ")
            builder.append(value)
            builder.append("\n")
        }

        val writer = StringWriter()
        val printWriter = PrintWriter(writer)
        ex.printStackTrace(printWriter)
        var cause: Throwable? = ex.cause
        while (cause != null) {
            cause.printStackTrace(printWriter)
            cause = cause.cause
        }
        printWriter.close()
        builder.append(writer.toString())
        Log.d("print--->", builder.toString())
        try {
            // One file per calendar day, named crash-yyyy-MM-dd.log.
            val fileName = "crash-" + dateFormat.format(Date()) + ".log"
            val sdCardExist = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
            if (sdCardExist) {
                val dir = File(crashDir)
                if (!dir.exists())
                    dir.mkdirs()
                // Opened in append mode, so several crashes on the same day build up in one file.
                val fos = FileOutputStream(File(crashDir + File.separator + fileName), true)
                // Each entry starts with a timestamp line and ends with two separator lines, which
                // marks where one entry ends.
                val time = ">>>>>>>>" + "时间：" + timeFormat.format(Date()) + "\r\n"
                fos.write(time.toByteArray())
                fos.write(builder.toString().toByteArray())
                val separator = "------------------------------------------------------------------------\r\n"
                val separator2 = "------------------------------------------------------------------------\r\n"
                val data = (separator + separator2).toByteArray(Charset.forName("utf-8"))
                fos.write(data)
                fos.close()
            }
            // Returns the name even when storage is unmounted and nothing was written; null means
            // an exception occurred while writing.
            return fileName
        } catch (e: Exception) {
            Log.e(TAG, "an error occured while writing file...", e)
        }

        return null
    }

    /**
     * Logcat only: header, info map, the throwable's own frames, then its toString.
     */
    fun printLog(th: Throwable) {
        val builder = buildHeader()
        for ((key, value) in infoMap) {
            builder.append(key)
            builder.append(" = ")
            builder.append(value)
            builder.append("\n")
        }
        for (ste in th.stackTrace) {
            builder.append(ste.toString())
            builder.append("\n")
        }
        // fillInStackTrace replaces the recorded trace with the current call site, so the frames
        // must be read above, before this runs.
        builder.append(th.fillInStackTrace()).append("\n")
        Log.d("print--->", builder.toString())
    }

    /**
     * Two lines: a file timestamp, then the apk version of the application context.
     */
    private fun buildHeader(): StringBuilder {
        val builder = StringBuilder()
        builder.append(CommonUtils.getFileTimestamp()).append("\n")
        builder.append("apk_version:").append(CommonUtils.getAppVersionName(APP.getAppContext())).append("\n")
        return builder
    }

    // 只拼装文件名和内容，并不写出
    fun saveVoucher(msg: String, voucher: JsonObject) {
        try {
            val timestamp = CommonUtils.getFileTimestamp()
            val state = BusinessState.getInstance()
            val builder = buildHeader()
            // Picks a name pattern: code missing and empty code field gives
            // "<bill>_<source>_no_source_<ts>.log"; code missing with a field gives the field
            // inserted without separators; otherwise "_auditvoucher_".
            if (state.isCodeMissing()) {
                if (TextUtils.isEmpty(state.getCodeField())) {
                    "${state.getBillType()}_${state.getSourceType()}_no_source_${timestamp}.log"
                } else {
                    "${state.getBillType()}_${state.getSourceType()}${state.getCodeField()}${timestamp}.log"
                }
            } else {
                "${state.getBillType()}_${state.getSourceType()}_auditvoucher_${timestamp}.log"
            }
            // Content is the message, a newline, then the header followed directly by the voucher
            // JSON.
            val content = msg + "\n" + builder.append(voucher.toString()).toString()
        } catch (e: Exception) {
        }
    }

    /**
     * 递归删除文件或目录
     */
    fun deleteRecursively(file: File) {
        // Children go first because File.delete fails on a non-empty directory.
        if (file.isDirectory) {
            for (child in file.listFiles().orEmpty())
                deleteRecursively(child)
            file.delete()
        } else {
            if (file.exists()) {
                file.delete()
            }
        }
    }

    fun clearLogDir(dir: String?) {
        val logDir = File(dir)
        deleteDirectory(logDir)
    }

    /**
     * 删除文件夹下的所有文件。
     *
     * @param dir 文件夹
     */
    fun deleteDirectory(dir: File?) {
        // Does nothing for a plain file or a missing path, unlike deleteRecursively.
        if (dir != null && dir.exists() && dir.isDirectory) {
            val fs = dir.listFiles().orEmpty()
            for (f in fs) {
                if (f.isFile) {
                    f.delete()
                } else if (f.isDirectory) {
                    deleteDirectory(f)
                }
            }
            // Also removes the directory itself, not just its contents.
            dir.delete()
        }
    }

    /**
     * 按时间顺序排序指定目录下的所有文件
     */
    fun listSortedFiles(dir: File): List<File> {
        val orderedList = ArrayList<File>()
        // listFiles returns null for a non-directory or an I/O error, and the result is then an
        // empty list.
        val fileList = dir.listFiles()
        if (fileList != null) {
            for (f in fileList)
                orderedList.add(f)
            sortByModified(orderedList)
        }
        return orderedList
    }

    /**
     * 按时间顺序排序指定目录下的所有文件
     */
    fun sortByModified(fileList: List<File>) {
        // Sorts in place, so the list passed in must be mutable at runtime.
        Collections.sort(fileList, FileTimeComparator)
    }

    private object FileTimeComparator : Comparator<File> {
        override fun compare(o1: File, o2: File): Int {
            return compareByModified(o1, o2)
        }

        fun compareByModified(o1: File, o2: File): Int {
            // Orders files oldest first.
            return if (o1.lastModified() < o2.lastModified()) -1 else 1
        }
    }

    /**
     * 删除过期的log
     */
    fun deleteExpiredLogs(dir: String?) {
        val files = listSortedFiles(File(dir))
        var today = Date(System.currentTimeMillis())
        try {
            // The format-then-parse round trip truncates now to midnight; if parsing fails, the
            // current time is kept.
            today = dateFormat.parse(dateFormat.format(Date(System.currentTimeMillis())))
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        try {
            // The catch wraps the whole loop, so one parse failure stops checks on all remaining
            // files.
            for (f in files) {
                val date = dateFormat.parse(dateFormat.format(Date(f.lastModified())))
                // Whole days between midnights: a file dated five days back at any hour gives 5
                // and is deleted; four days back gives 4 and is kept.
                if (!(5 <= (today.time - date.time) / (1000 * 60 * 60 * 24)))
                    continue
                deleteRecursively(f)
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }
}
