/*
 * Extends logback time-based rolling so that analytics log files tagged p0, p1 or p2 in their
 * names roll, archive and upload under limits read from PolicyParser. On each check,
 * isTriggeringEvent pushes the parser's size and history limits into the policy and forces p0 and
 * p1 files to roll once they reach their limit. rollover first re-requests upload of leftover .gz
 * archives, then runs checking. When a priority's .log files reach the bulk size or its flush time
 * has passed, checking tars and gzips them into one hourly archive and asks EventTracker to upload
 * it after a random delay. nextCheck and initCheck hold per-priority scheduling state indexed 0 to
 * 2.
 */
package ch.qos.logback.core.rolling;

import android.content.Context;

import ch.qos.logback.core.rolling.helper.Compressor;
import ch.qos.logback.core.rolling.helper.UnifiedFileNamePattern;

import com.lanvenor.analytics.ContextHolder;
import com.lanvenor.analytics.EventTracker;
import com.lanvenor.analytics.InternalLog;
import com.lanvenor.analytics.PolicyParser;
import com.lanvenor.analytics.utils.DateUtils;
import com.lanvenor.analytics.utils.FileUtils;
import com.lanvenor.analytics.utils.GZipUtils;
import com.lanvenor.analytics.utils.TarUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TBRPPolicy<E> extends TimeBasedRollingPolicy<E> {

    private static final String LOGTAG = "DotAnalytics.TBRP";
    // 用于状态判断的触发类型
    private static final int TRIGGER_REASON_SIZE = 0;
    private static final int TRIGGER_REASON_ELAPSE = 1;
    /**
     * REPAIR is used by prePost for leftover archives; SIZE gets no jitter in delayFlush, so its
     * upload delay stays 0.
     */
    private static final int TRIGGER_REASON_REPAIR = 2;
    // p0, p1, p2三个优先级下次执行时间
    protected long[] nextCheck = {0, 0, 0};
    // p0, p1, p2三个优先级是否初始化检查
    protected boolean[] initCheck = {false, false, false};

    @Override
    public void start() {
        super.start();

        // Replaces the patterns set up in super.start with UnifiedFileNamePattern versions of the
        // same strings.
        fileNamePattern = new UnifiedFileNamePattern(fileNamePatternStr, context);

        String fileNamePatternStr_WCS = Compressor.computeFileNameStr_WCS(fileNamePatternStr, compressionMode);
        fileNamePatternWCS = new UnifiedFileNamePattern(fileNamePatternStr_WCS, context);
    }

    @Override
    public void rollover() {
        Context mContext = ContextHolder.getInstance().getApplicationContext();
        PolicyParser policyParser = PolicyParser.getInstance(mContext);
        InternalLog.logDebug(mContext, LOGTAG, "Rolling ...");
        super.rollover();
        int writePriority = getPriority();
        // Leftover archives are sent before new ones are built; archiving refuses to overwrite an
        // existing .gz of the same hour, so a stale one blocks new archives for that priority
        // until it is gone.
        prePost(mContext, writePriority);
        // A p2 rollover also checks p0 and p1, so their limits are evaluated even when only the p2
        // file rolls.
        if(writePriority == 2){
            checking(mContext, policyParser, 0);
            checking(mContext, policyParser, 1);
        }
        checking(mContext, policyParser, writePriority);
    }

    @Override
    public boolean isTriggeringEvent(File activeFile, E event) {

        // base settings
        SizeAndTimeBasedFNATP<E> timeBasedFileNamingAndTriggeringPolicy = (SizeAndTimeBasedFNATP<E>) getTimeBasedFileNamingAndTriggeringPolicy();
        Context mContext = ContextHolder.getInstance().getApplicationContext();
        InternalLog.logDebug(mContext, LOGTAG, "filename: " + activeFile.getName() + " length: " + activeFile.length());
        InternalLog.logDebug(mContext, LOGTAG, "default file maxsize: " + timeBasedFileNamingAndTriggeringPolicy.getMaxFileSize());
        InternalLog.logDebug(mContext, LOGTAG, "default file maxhistory: " + getMaxHistory());

        // policy parser
        PolicyParser policyParser = PolicyParser.getInstance(mContext);
        // Without a parser no limits are known, so this never triggers a rollover.
        if(policyParser == null) return false;
        // Size
        long realFileMaxSize = getRolloverLimit(activeFile, policyParser);
        // The limit is re-applied on every event, so a parser change takes effect on the next
        // check; for example, 5,242,880 bytes becomes "5MB".
        timeBasedFileNamingAndTriggeringPolicy.setMaxFileSize(bytes2String(realFileMaxSize));
        InternalLog.logDebug(mContext, LOGTAG, "real file maxsize: " + bytes2String(realFileMaxSize));
        // History
        long dataExpirationHour =  policyParser.dataExpiration / 3600 / 1000;
        int realMHistory = (int) dataExpirationHour;
        setMaxHistory(realMHistory);
        InternalLog.logDebug(mContext, LOGTAG, "real file maxhistory: " + getMaxHistory());

        // 高、中优先级文件在此强制切换
        if(getPriority() != 2){
            // p0 and p1 files over 25 bytes roll once they reach their rollover limit. The loop
            // repeats the superclass check, which looks at the size only every few calls, until it
            // reports true.
            if(activeFile.length() > 25 && activeFile.length() >= realFileMaxSize){
                boolean switchOrNot = super.isTriggeringEvent(activeFile, event);
                while (!switchOrNot){
                    switchOrNot = super.isTriggeringEvent(activeFile, event);
                }
                return true;
            }

        }

        // p2 files, and p0/p1 files below the limit or of 25 bytes or less, use the superclass
        // size and time checks.
        return super.isTriggeringEvent(activeFile, event);
    }

    /**
     * The tags are tested in order, so a name holding both "p0" and "p1" counts as 0; a name with
     * no tag defaults to 2.
     */
    private int getPriority(){
        String fileName = getActiveFileName();
        int variablePriority = 2;
        if(fileName.contains("p0"))
            variablePriority = 0;
        else if(fileName.contains("p1"))
            variablePriority = 1;
        else if(fileName.contains("p2"))
            variablePriority = 2;
        return variablePriority;
    }

    /**
     * Divides the upload limit by compressionRatio to get the raw log bytes allowed; for example,
     * 100000 / 0.25 gives 400000. The limit follows the active file's name, not the priority
     * passed to checking, and an untagged name gives 0.
     */
    private long getBulkUploadLimit(PolicyParser policyParser){
        long gzCapacity = 0L;
        String fileName = getActiveFileName();
        if(fileName.contains("p0"))
            gzCapacity = Math.round(policyParser.bulkUploadLimitP0 / policyParser.compressionRatio);
        else if(fileName.contains("p1"))
            gzCapacity = Math.round(policyParser.bulkUploadLimitP1 / policyParser.compressionRatio);
        else if(fileName.contains("p2"))
            gzCapacity = Math.round(policyParser.bulkUploadLimitP2 / policyParser.compressionRatio);
        return gzCapacity;
    }

    /**
     * An untagged file name leaves the limit at 0.
     */
    private long getRolloverLimit(File activeFile, PolicyParser policyParser){
        long rolloverLimit = 0L;
        if(activeFile.getName().contains("p0"))
            rolloverLimit = policyParser.RolloverLimitP0;
        else if(activeFile.getName().contains("p1"))
            rolloverLimit = policyParser.RolloverLimitP1;
        else if(activeFile.getName().contains("p2"))
            rolloverLimit = policyParser.RolloverLimitP2;
        return rolloverLimit;
    }

    private boolean archiving(Context mContext, int priority){
        List<File> files = FileUtils.getFiles(mContext.getFilesDir() + "/analytics-logs");
        List<File> logFiles = getFiles(files, priority);
        if (logFiles.size() == 0)
            return false;
        // The name is stamped to the hour, so each priority gets at most one archive name per
        // hour.
        String curTime = DateUtils.formatDate(DateUtils.curUTC(), "yyyy_MM_dd_HH");
        String tar = mContext.getFilesDir() + "/analytics-logs/" + mContext.getPackageName() + "_" + curTime + ".p" + priority + ".tar";
        String gz = mContext.getFilesDir() + "/analytics-logs/" + mContext.getPackageName() + "_" + curTime + ".p" + priority + ".gz";
        File tarArchive = new File(tar);
        File gzArchive = new File(gz);
        // Returning false here also skips the upload in archiveAndFlush.
        if(gzArchive.exists()){
            InternalLog.logDebug(mContext, LOGTAG, "The same name gzip file(" + gzArchive.getAbsolutePath() + ") is existed, archiving next time.");
            return false;
        }
        for (File file : logFiles)
            InternalLog.logDebug(mContext, LOGTAG, "Archiving the file for requestCode " + priority +  " : " + file.getName());

        TarUtils.archive(logFiles, tarArchive, false, true);
        try {
            // A compression failure is only logged, and the method still returns true, so
            // delayFlush runs anyway.
            GZipUtils.compress(tarArchive, gzArchive, true);
        } catch (Exception e) {
            InternalLog.logError(mContext, LOGTAG, "Compress gzip error for variable data p" + priority, e);
        }
        return true;
    }

    /**
     * The size check wins over the time check; after either one archives, the next due time is
     * recomputed from the files that remain.
     */
    private void checking(Context mContext, PolicyParser policyParser, int priority){
        if(capacityCheck(mContext, priority, getBulkUploadLimit(policyParser))){
            archiveAndFlush(mContext, priority, TRIGGER_REASON_SIZE);
            elapseReset(mContext, policyParser, priority);
        }
        else if(elapseCheck(mContext, policyParser, priority)){
            archiveAndFlush(mContext, priority, TRIGGER_REASON_ELAPSE);
            elapseReset(mContext, policyParser, priority);
        }
    }

    /**
     * Each leftover archive over 20 bytes triggers its own flush request, so two p0 archives give
     * two requests; p2 archives are retried only during a p2 rollover. The count is returned but
     * not used by rollover.
     */
    private int prePost(Context mContext, int priority){
        List<File> files = FileUtils.getFiles(mContext.getFilesDir() + "/analytics-logs");
        int flag = 0;
        for(File curFile:files){
            if(curFile.getName().contains("p0.gz") && curFile.length() > 20){
                InternalLog.logDebug(mContext, LOGTAG, "The last high priority variable data maybe existed, transmit it first: " + curFile.getName());
                delayFlush(mContext, 0, TRIGGER_REASON_REPAIR);
                flag++;
            }else if(curFile.getName().contains("p1.gz") && curFile.length() > 20){
                InternalLog.logDebug(mContext, LOGTAG, "The last middle priority variable data maybe existed, transmit it first: " + curFile.getName());
                delayFlush(mContext, 1, TRIGGER_REASON_REPAIR);
                flag++;
            }else if(curFile.getName().contains("p2.gz") && curFile.length() > 20 && priority==2){
                InternalLog.logDebug(mContext, LOGTAG, "The last variable data maybe existed, transmit it first: " + curFile.getName());
                delayFlush(mContext, 2, TRIGGER_REASON_REPAIR);
                flag++;
            }
        }
        return flag;
    }

    /**
     * For example, files of 300000 and 150000 bytes against a limit of 400000 sum to 450000 and
     * return true; with no files it returns false.
     */
    private boolean capacityCheck(Context mContext, int priority, long gzCapacity){
        List<File> files = FileUtils.getFiles(mContext.getFilesDir() + "/analytics-logs");
        List<File> logFiles = getFiles(files, priority);
        if (logFiles.size() == 0)
            return false;
        Long size = 0L;
        for (File file : logFiles)
            size = size + file.length();
        return size >= gzCapacity ;
    }

    private void elapseReset(Context mContext, PolicyParser policyParser, int priority){
        List<File> files = FileUtils.getFiles(mContext.getFilesDir() + "/analytics-logs");
        List<File> logFiles = getFiles(files, priority);
        // 特例处理：无优先级文件
        if(logFiles.size() == 0){
            nextCheck[priority] = DateUtils.curUTC() + policyParser.flushVariableInterval;
            InternalLog.logDebug(mContext, LOGTAG, "No have oldest file, estimate next trigger time by current time for requestCode " + priority + " is: " + DateUtils.formatDate(nextCheck[priority], "yyyy-MM-dd HH:mm:ss"));
            return;
        }
        File oldestFile = logFiles.get(0);
        // Keeps the file with the smallest lastModified, that is, the oldest.
        for(File file: logFiles)
            oldestFile = (file.lastModified() >= oldestFile.lastModified()) ? oldestFile : file;
        InternalLog.logDebug(mContext, LOGTAG, "The oldest file is: " + oldestFile.getName());

        // For example, an oldest file written at 10:00 with a one-hour interval makes the next
        // check due at 11:00.
        nextCheck[priority] = DateUtils.ts2UTC(oldestFile.lastModified()).getTime() + policyParser.flushVariableInterval;
        InternalLog.logDebug(mContext, LOGTAG, "Estimate next trigger time for requestCode " + priority + " is: " + DateUtils.formatDate(nextCheck[priority], "yyyy-MM-dd HH:mm:ss"));
    }

    private boolean elapseCheck(Context mContext, PolicyParser policyParser, int priority){
        // The first check for each priority computes nextCheck; the flag is never cleared, so
        // later updates come only from elapseReset after an archive.
        if(!initCheck[priority]){
            elapseReset(mContext, policyParser, priority);
            initCheck[priority] = true;
        }
        if(DateUtils.curUTC() >= nextCheck[priority])
            return true;
        else{
            InternalLog.logDebug(mContext, LOGTAG, "RequsetCode " + priority + " will be triggerred at " + DateUtils.formatDate(nextCheck[priority], "yyyy-MM-dd HH:mm:ss"));
            return false;
        }
    }

    private void delayFlush(Context mContext, int priority, int triggerType){
        // 获取全局上下文创建队列的参数
        Long startDelay = 0L;
        PolicyParser policyParser = PolicyParser.getInstance(mContext);
        if(policyParser == null) {
            InternalLog.logDebug(mContext, LOGTAG, "delayFlush: policyParser is null");
            return;

        }
        // 根据触发类型进行jitter处理
        if(triggerType == TRIGGER_REASON_ELAPSE){
            // The delay falls in [since, until); for example, since 60000 and until 360000 give
            // 60000 to 359999.
            Long mDiff = policyParser.flushVariableUntil - policyParser.flushVariableSince;
            startDelay = policyParser.flushVariableSince + genRandom(mDiff);
        }
        else if(triggerType == TRIGGER_REASON_REPAIR){
            Long mDiff = policyParser.flushRepairUntil - policyParser.flushRepairSince;
            startDelay = policyParser.flushRepairSince + genRandom(mDiff);
        }
        InternalLog.logDebug(mContext, LOGTAG, "Trigger time is reached for requestCode " + priority + ", smooth it to: " + DateUtils.formatDate(DateUtils.curUTC() + startDelay, "yyyy-MM-dd HH:mm:ss"));
        EventTracker evn = EventTracker.createTracker(mContext);
        if(evn != null)
            evn.flushVariableData(priority, startDelay);
    }

    private void archiveAndFlush(Context mContext, int priority, int triggerType){
        // step1. file archive (build tarFile, log + tarFile --> gzFile)
        boolean archived = archiving(mContext, priority);
        // step2. flush
        if(!archived)
            return;
        delayFlush(mContext, priority, triggerType);
    }

    /**
     * filter log files by request code
     */
    public List<File> getFiles(List<File> files, int requestCode) {
        List<File> logFiles = new ArrayList<File>();
        // For example, "a_b.p1.log" matches request code 1; names without an underscore are
        // ignored.
        String requestCodeStr = ".p" + requestCode + ".log";
        for (File file : files) {
            if (file.getName().endsWith(requestCodeStr) && file.getName().contains("_")) {
                logFiles.add(file);
            }
        }
        return logFiles;
    }

    /**
     * Truncates rather than rounds: 3,500,000 gives "3MB", 2048 gives "2KB", 1,048,576 gives
     * "1024KB", and 1024 or less gives the bare byte count.
     */
    private String bytes2String(long bytesLength) {
        long kilobyte = bytesLength / 1024;
        if (kilobyte > 1024) {
            long megabyte = kilobyte / 1024;
            return String.valueOf(megabyte) + "MB";
        } else if (bytesLength > 1024) {
            return String.valueOf(kilobyte) + "KB";
        } else {
            return String.valueOf(bytesLength);
        }
    }

    public Long genRandom(Long range){
        // A nonzero range must be positive and fit in an int, because nextInt throws for a bound
        // of zero or less; the result lies in [0, range).
        if(range == 0) return 0L;
        Random mRandom = new Random(DateUtils.curUTC());
        return Long.valueOf(mRandom.nextInt(range.intValue()));
    }
}
