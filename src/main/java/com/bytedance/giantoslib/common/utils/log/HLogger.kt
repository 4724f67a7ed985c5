/*
 * HLogger is a single logging facade over Timber: it filters calls by a numeric threshold, builds
 * dotted tags, can count calls per level and tag, and sends all output through one shared tree.
 * init() replaces every planted Timber tree, sets the threshold from the debug flag and plants the
 * caller's tree. tag() stores the full tag for the current thread and returns TREE_OF_OUTPUT. Its
 * lambda overloads check the level before building the message, and its string overloads count the
 * call and forward it to Timber.asTree(). Errors thrown while forwarding are rethrown in debug
 * mode and otherwise logged under the base tag.
 */
package com.bytedance.giantoslib.common.utils.log

import android.text.TextUtils
import android.util.Log
import timber.log.Timber

/**
 * All state lives in this object, so every caller shares one threshold, one base tag and one set
 * of counters.
 */
object HLogger {
    /**
     * These seven names are the keys of tagAnalysisMap, one per counted call family; "log" counts
     * the explicit-priority log() calls.
     */
    private const val LOG_LEVEL_NAME_VERBOSE = "verbose"
    private const val LOG_LEVEL_NAME_DEBUG = "debug"
    private const val LOG_LEVEL_NAME_INFO = "info"
    private const val LOG_LEVEL_NAME_WARNING = "warning"
    private const val LOG_LEVEL_NAME_ERROR = "error"
    private const val LOG_LEVEL_NAME_WTF = "wtf"
    private const val LOG_LEVEL_NAME_LOG = "log"

    /**
     * Default base tag, used until init() supplies another one.
     */
    private const val TAG = "giantLogger"

    var dialogActive = false
    /**
     * Gates increaseTagCount; while it is false no counting or locking happens.
     */
    var enableTagAnalysis = false

    /**
     * Records whether a Timber.DebugTree is currently planted, so enableLogcat() adds at most one.
     */
    private var logcatEnable = false

    private var tagInUse = TAG    // 当前HLogger中使用的Tag

    /**
     * Decides in handleException whether a logging failure is rethrown or only logged.
     */
    private var isDebug : Boolean = true

    /**
     * The order of this list fixes the order of the sections in getTagAnalysisString output.
     */
    private val levelList = arrayListOf<String>(
        LOG_LEVEL_NAME_VERBOSE,
        LOG_LEVEL_NAME_DEBUG,
        LOG_LEVEL_NAME_INFO,
        LOG_LEVEL_NAME_WARNING,
        LOG_LEVEL_NAME_ERROR,
        LOG_LEVEL_NAME_WTF,
        LOG_LEVEL_NAME_LOG,
    )

    /**
     * Maps a level name to a map from full tag to call count; every read and write takes the lock
     * on this outer map.
     */
    private val tagAnalysisMap = HashMap<String, HashMap<String,Int>>()

    /**
     * Filling every level in advance means tagAnalysisMap[level]!! never fails for the seven
     * names; clearTagAnalysis empties only the inner maps, so this stays true.
     */
    init {
        // 初始化TagAnalysis map
        levelList.forEach{
            tagAnalysisMap[it] = hashMapOf()
        }
    }

    /**
     * Per-thread, so tags set by concurrent threads do not overwrite each other. It keeps the last
     * full tag set on that thread until the next tag() call.
     */
    private var explicitTag : ThreadLocal<String> = ThreadLocal()    // 显式传递的tag

    /**
     * uprootAll runs first, so calling init again does not duplicate trees, and logcatEnable is
     * reset to match. For example, isDebug=true gives threshold VERBOSE with a DebugTree plus the
     * given tree; false gives threshold INFO with only the given tree.
     */
    @JvmStatic
    fun init(isDebug: Boolean, tag:String, tree: Timber.Tree) {
        tagInUse = tag

        this.isDebug = isDebug
        Timber.uprootAll()
        logcatEnable = false

        if (isDebug) {
            Timber.plant(Timber.DebugTree())
            logcatEnable = true;
            logLevel = Log.VERBOSE
        } else {
            logLevel = Log.INFO
        }
        Timber.plant(tree)
    }

    /**
     * 使用 tagInUse + "." + tag 作为日志的tag，并返回用于输出的HLogTree
     * E.g. HLogger.tag("Manager").i {}
     */
    @JvmStatic
    fun tag(tag: String?) : HLogTree {
        // For example, with tagInUse "giantLogger", tag("Manager") yields "giantLogger.Manager",
        // while null or "" yields just "giantLogger".
        var resultTag: String = tagInUse
        if (!TextUtils.isEmpty(tag)) {
            resultTag = "${tagInUse}.${tag}"
        }
        explicitTag.set(resultTag)
        // Timber.tag applies to the next log call on this thread, so tag() must be called right
        // before each logging call made through the returned tree.
        Timber.tag(resultTag)
        return TREE_OF_OUTPUT
    }

    @JvmStatic
    fun tag(): HLogTree {
        // Same as tag("") and uses the bare base tag.
        return tag("")
    }

    /**
     * Threshold compared with android.util.Log priorities; INFO applies until init() or
     * setLogLevel changes it.
     */
    private var logLevel = Log.INFO

    @JvmStatic
    fun setLogLevel(level: Int) {
        logLevel = level
    }

    @JvmStatic
    fun enableLogcat() {
        // Plants a DebugTree after init, for example in release mode; a repeated call does nothing
        // while the flag is set.
        if (!logcatEnable) {
            Timber.plant(Timber.DebugTree())
            logcatEnable = true
        }
    }

    /**
     * Precondition: tag() has run on this thread, or explicitTag.get() returns null and !! throws.
     * For example, three info calls after tag("Manager") leave info -> {giantLogger.Manager=3}:
     * the first call stores 1 and each later call adds 1.
     */
    private fun increaseTagCount(level: String) {
        if(enableTagAnalysis) synchronized(tagAnalysisMap) {
            val levelMap = tagAnalysisMap[level]!!
            val explicitTagStr = explicitTag.get()!!;
            if(!levelMap.containsKey(explicitTagStr)) {
                levelMap[explicitTagStr] = 1;
            } else {
                levelMap[explicitTagStr] = levelMap[explicitTagStr]!! + 1
            }
        }
    }

    @JvmStatic
    fun clearTagAnalysis() {
        // Inner maps are cleared but the level keys stay, so counting keeps working after a reset.
        synchronized(tagAnalysisMap) { tagAnalysisMap.values.forEach { it.clear() } }
    }

    @JvmStatic
    fun printTagAnalysis() {
        // Sets the tag "<base>.TagAnalysis" for the next call, then calls Timber.i directly. That
        // bypasses TREE_OF_OUTPUT's threshold check and is not counted itself.
        tag("TagAnalysis")
        // The report string is built inside the lock so it is a consistent snapshot, and the empty
        // array selects Timber's message-plus-args overload.
        Timber.i(synchronized(tagAnalysisMap) { getTagAnalysisString() }, *emptyArray<Any>())
    }

    private fun getTagAnalysisString() : String {
        // Output looks like "TagAnalysisCount[\n\tinfo {\n\t\tgiantLogger.Manager, 3\n\t},\n...]".
        // The order of tags within a level follows HashMap iteration and is not fixed.
        val logString = StringBuilder("TagAnalysisCount[\n")
        for(level in levelList) {
            logString.append("\t$level {\n")
            tagAnalysisMap[level]!!.entries.forEach{
                logString.append("\t\t${it.key}, ${it.value}\n")
            }
            logString.append("\t},\n")
        }
        logString.append("]")
        return logString.toString()
    }

    private fun isLoggable(level: Int): Boolean {
        // For example, with the threshold at INFO (4), DEBUG (3) is dropped and WARN (5) passes.
        return level >= logLevel
    }

    private fun isLoggableV(): Boolean {
        return isLoggable(Log.VERBOSE)
    }
    private fun isLoggableD(): Boolean {
        return isLoggable(Log.DEBUG)
    }
    private fun isLoggableI(): Boolean {
        return isLoggable(Log.INFO)
    }
    private fun isLoggableW(): Boolean {
        return isLoggable(Log.WARN)
    }
    private fun isLoggableE(): Boolean {
        return isLoggable(Log.ERROR)
    }

    /**
     * In debug builds the failure is rethrown to the caller so it surfaces at once. Otherwise it
     * is logged at error level under the base tag through every planted tree.
     */
    private fun handleException(e: Exception, msg: String?) {
        if(isDebug) {
            throw e
        }
        Timber.tag(tagInUse).e(e)
    }

    /**
     * Adds lambda overloads so the message string is only built when the level passes.
     */
    abstract class HLogTree : Timber.Tree() {
        abstract fun d(msg: () -> String, vararg args: Any?)

        abstract fun d(e: Throwable?, msg: () -> String, vararg args: Any?)


        abstract fun v(msg: () -> String, vararg args: Any?)

        abstract fun v(e: Throwable?, msg: () -> String, vararg args: Any?)

        abstract fun i(msg: () -> String, vararg args: Any?)

        abstract fun i(e: Throwable?, msg: () -> String, vararg args: Any?)

        abstract fun w(msg: () -> String, vararg args: Any?)

        abstract fun w(e: Throwable?, msg: () -> String, vararg args: Any?)

        abstract fun e(msg: () -> String, vararg args: Any?)

        abstract fun e(e: Throwable?, msg: () -> String, vararg args: Any?)
    }

    /**
     * The one instance returned by every tag() call. It is not planted itself and writes nothing:
     * each override forwards to Timber.asTree(), which dispatches to all planted trees using the
     * pending tag.
     */
    private val TREE_OF_OUTPUT = object : HLogTree() {

        // msg() is invoked only after the level check passes. The string overload it calls checks
        // again and does the counting, so each lambda call is counted once.
        override fun v(msg: () -> String, vararg args: Any?) {
            if (isLoggableV()) {
                if (args.isNotEmpty()) {
                    v(msg(), *args)
                } else {
                    v(msg())
                }
            }
        }

        override fun d(msg: () -> String, vararg args: Any?) {
            if (isLoggableD()) {
                if (args.isNotEmpty()) {
                    d(msg(), *args)
                } else {
                    d(msg())
                }
            }
        }

        override fun i(msg: () -> String, vararg args: Any?) {
            if (isLoggableI()) {
                if (args.isNotEmpty()) {
                    i(msg(), *args)
                } else {
                    i(msg())
                }
            }
        }

        override fun w(msg: () -> String, vararg args: Any?) {
            if (isLoggableW()) {
                if (args.isNotEmpty()) {
                    w(msg(), *args)
                } else {
                    w(msg())
                }
            }
        }

        override fun e(msg: () -> String, vararg args: Any?) {
            if (isLoggableE()) {
                if (args.isNotEmpty()) {
                    e(msg(), *args)
                } else {
                    e(msg())
                }
            }
        }

        // Same pattern as the message-only lambda overloads, with the throwable passed through.
        override fun v(e: Throwable?, msg: () -> String, vararg args: Any?) {
            if (isLoggableV()) {
                if (args.isNotEmpty()) {
                    v(e, msg(), *args)
                } else {
                    v(e, msg())
                }
            }
        }

        override fun d(e: Throwable?, msg: () -> String, vararg args: Any?) {
            if (isLoggableD()) {
                if (args.isNotEmpty()) {
                    d(e, msg(), *args)
                } else {
                    d(e, msg())
                }
            }
        }

        override fun i(e: Throwable?, msg: () -> String, vararg args: Any?) {
            if (isLoggableI()) {
                if (args.isNotEmpty()) {
                    i(e, msg(), *args)
                } else {
                    i(e, msg())
                }
            }
        }

        override fun w(e: Throwable?, msg: () -> String, vararg args: Any?) {
            if (isLoggableW()) {
                if (args.isNotEmpty()) {
                    w(e, msg(), *args)
                } else {
                    w(e, msg())
                }
            }
        }

        override fun e(e: Throwable?, msg: () -> String, vararg args: Any?) {
            if (isLoggableE()) {
                if (args.isNotEmpty()) {
                    e(e, msg(), *args)
                } else {
                    e(e, msg())
                }
            }
        }

        // Counting happens before forwarding, so a call whose forwarding throws is still counted.
        // Any exception from formatting or from a planted tree goes to handleException.
        override fun v(message: String?, vararg args: Any?) {
            if (isLoggableV()) {
                increaseTagCount(LOG_LEVEL_NAME_VERBOSE)
                try {
                    Timber.asTree().v(message, *args)
                } catch (e: Exception) {
                    handleException(e, message)
                }
            }
        }

        override fun v(e: Throwable?, message: String?, vararg args: Any?) {
            if (isLoggableV()) {
                increaseTagCount(LOG_LEVEL_NAME_VERBOSE)
                try {
                    Timber.asTree().v(e, message, *args)
                } catch (e: Exception) {
                    handleException(e, message)
                }
            }
        }

        // Throwable-only overloads count under the same level name as the message overloads.
        override fun v(e: Throwable?) {
            if (isLoggableV()) {
                increaseTagCount(LOG_LEVEL_NAME_VERBOSE)
                try {
                    Timber.asTree().v(e)
                } catch (e: Exception) {
                    handleException(e, "")
                }
            }
        }

        override fun d(message: String?, vararg args: Any?) {
            if (isLoggableD()) {
                increaseTagCount(LOG_LEVEL_NAME_DEBUG)
                try {
                    Timber.asTree().d(message, *args)
                } catch (e: Exception) {
                    handleException(e, message)
                }
            }
        }

        override fun d(e: Throwable?, message: String?, vararg args: Any?) {
            if (isLoggableD()) {
                increaseTagCount(LOG_LEVEL_NAME_DEBUG)
                try {
                    Timber.asTree().d(e, message, *args)
                } catch (e: Exception) {
                    handleException(e, message)
                }
            }
        }

        override fun d(e: Throwable?) {
            if (isLoggableD()) {
                increaseTagCount(LOG_LEVEL_NAME_DEBUG)
                try {
                    Timber.asTree().d(e)
                } catch (e: Exception) {
                    handleException(e, "")
                }
            }
        }

        override fun i(message: String?, vararg args: Any?) {
            if (isLoggableI()) {
                increaseTagCount(LOG_LEVEL_NAME_INFO)
                try {
                    Timber.asTree().i(message, *args)
                } catch (e: Exception) {
                    handleException(e, message)
                }
            }
        }

        override fun i(e: Throwable?, message: String?, vararg args: Any?) {
            if (isLoggableI()) {
                increaseTagCount(LOG_LEVEL_NAME_INFO)
                try {
                    Timber.asTree().i(e, message, *args)
                } catch (e: Exception) {
                    handleException(e, message)
                }
            }
        }

        override fun i(e: Throwable?) {
            if (isLoggableI()) {
                increaseTagCount(LOG_LEVEL_NAME_INFO)
                try {
                    Timber.asTree().i(e)
                } catch (e: Exception) {
                    handleException(e, "")
                }
            }
        }

        override fun w(message: String?, vararg args: Any?) {
            if (isLoggableW()) {
                increaseTagCount(LOG_LEVEL_NAME_WARNING)
                try {
                    Timber.asTree().w(message, *args)
                } catch (e: Exception) {
                    handleException(e, message)
                }
            }
        }

        override fun w(e: Throwable?, message: String?, vararg args: Any?) {
            if (isLoggableW()) {
                increaseTagCount(LOG_LEVEL_NAME_WARNING)
                try {
                    Timber.asTree().w(e, message, *args)
                } catch (e: Exception) {
                    handleException(e, message)
                }
            }
        }

        override fun w(e: Throwable?) {
            if (isLoggableW()) {
                increaseTagCount(LOG_LEVEL_NAME_WARNING)
                try {
                    Timber.asTree().w(e)
                } catch (e: Exception) {
                    handleException(e, "")
                }
            }
        }

        override fun e(message: String?, vararg args: Any?) {
            if (isLoggableE()) {
                increaseTagCount(LOG_LEVEL_NAME_ERROR)
                try {
                    Timber.asTree().e(message, *args)
                } catch (e: Exception) {
                    handleException(e, message)
                }
            }
        }

        override fun e(e: Throwable?, message: String?, vararg args: Any?) {
            if (isLoggableE()) {
                increaseTagCount(LOG_LEVEL_NAME_ERROR)
                try {
                    Timber.asTree().e(e, message, *args)
                } catch (e: Exception) {
                    handleException(e, message)
                }
            }
        }

        override fun e(e: Throwable?) {
            if (isLoggableE()) {
                increaseTagCount(LOG_LEVEL_NAME_ERROR)
                try {
                    Timber.asTree().e(e)
                } catch (e: Exception) {
                    handleException(e, "")
                }
            }
        }

        // wtf calls ignore logLevel and always count and forward.
        override fun wtf(message: String?, vararg args: Any?) {
            // level更高，不限制
            increaseTagCount(LOG_LEVEL_NAME_WTF)
            try {
                Timber.asTree().wtf(message, *args)
            } catch (e: Exception) {
                handleException(e, message)
            }
        }

        override fun wtf(e: Throwable?, message: String?, vararg args: Any?) {
            // level更高，不限制
            increaseTagCount(LOG_LEVEL_NAME_WTF)
            try {
                Timber.asTree().wtf(e, message, *args)
            } catch (e: Exception) {
                handleException(e, message)
            }
        }

        override fun wtf(e: Throwable?) {
            // level更高，不限制
            increaseTagCount(LOG_LEVEL_NAME_WTF)
            try {
                Timber.asTree().wtf(e)
            } catch (e: Exception) {
                handleException(e, "")
            }
        }

        // Not gated by logLevel, so a priority below the threshold, such as DEBUG while the
        // threshold is INFO, is still forwarded.
        override fun log(priority: Int, message: String?, vararg args: Any?) {
            // 不受logLevel限制
            increaseTagCount(LOG_LEVEL_NAME_LOG)
            try {
                Timber.asTree().log(priority, message, *args)
            } catch (e: Exception) {
                handleException(e, message)
            }
        }

        override fun log(priority: Int, e: Throwable?, message: String?, vararg args: Any?) {
            // 不受logLevel限制
            increaseTagCount(LOG_LEVEL_NAME_LOG)
            try {
                Timber.asTree().log(priority, e, message, *args)
            } catch (e: Exception) {
                handleException(e, message)
            }
        }

        override fun log(priority: Int, e: Throwable?) {
            // 不受logLevel限制
            increaseTagCount(LOG_LEVEL_NAME_LOG)
            try {
                Timber.asTree().log(priority, e)
            } catch (e: Exception) {
                handleException(e, "")
            }
        }

        // Every public logging overload above forwards elsewhere, so this tree never writes
        // directly; reaching this method throws AssertionError.
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            throw AssertionError("Missing override for log method.")
        }
    }

    /**
     * Appends each value's toString followed by a comma, for example ("a", 1) becomes
     * "params[a,1,]" and no values become "params[]".
     */
    fun vararg2String(vararg objects: Any): String {
        val len = objects.size
        var resultParams =  "params["
        for (i in 0 until len){
            resultParams = resultParams + objects?.get(i).toString() + ","
        }
        resultParams+="]"
        return resultParams;
    }
}
