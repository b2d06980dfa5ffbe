/*
 * Keeps a fixed list of Android package names and reports which installed applications match it.
 * getHarmfulInstalledApp gets the device's installed applications from PackageManager and keeps
 * those whose packageName is an exact, case-sensitive match for an entry in the list. No state is
 * kept between calls: each call rebuilds the list and queries the package manager again. To widen
 * or narrow the check, edit the list in getHarmFullApps; matching needs the full package name,
 * because prefixes and partial names do not match.
 */
package com.cydadex.quiz.commons.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class HarmfulApps {

    /**
     * Builds a new list on every call, so callers may change the result without affecting later
     * calls. Entries are matched exactly, so spelling and letter case must equal the installed
     * package name.
     */
    public static ArrayList<String> getHarmFullApps() {
        ArrayList<String> appList = new ArrayList<>();

        appList.add("videoeditor.videorecorder.screenrecorder");
        appList.add("com.kimcy929.screenrecorder");
        appList.add("com.hecorat.screenrecorder.free");
        appList.add("com.ezscreenrecorder");
        appList.add("screenrecorder.recorder.editor");
        appList.add("com.rsupport.mvagent");
        appList.add("screen.recorder");
        appList.add("com.rec.screen");
        appList.add("com.blogspot.byterevapps.lollipopscreenrecorder");
        appList.add("com.screenrecorder.recorder.editor");
        appList.add("com.nll.screenrecorder");
        appList.add("mobi.charmer.myscreenrecorder");
        appList.add("com.rsupport.mobizen.lg");
        appList.add("com.rsupport.mobizen.sec");
        appList.add("screenrecorder.videorecorder.recordscreen.irecorder");
        appList.add("com.tianxingjian.screenshot");
        appList.add("com.mobi.screenrecorder.durecorder");
        appList.add("com.drivergenius.screenrecorder");
        appList.add("com.jb.screenrecorder.screen.record.video");
        appList.add("com.screenvideorecorder.livestreamfb");
        appList.add("com.apowersoft.screenrecord");
        appList.add("com.screenrecorder.recrecorder.liverecorder.recorderdu.videorecorder");
        appList.add("com.screenshot.REC.screen.recorder.free.durecorder");
        appList.add("com.screenrecorder.recorder.audio.videoeditor");
        appList.add("com.recordyourscreen.screenvideo.recnoroot");
        appList.add("com.vnnewsolutions.screenrecorder");
        appList.add("com.screenrecorder.hdvideorecorder.videoeditor");
        appList.add("com.tuanfadbg.assistivetouchscreenrecorder");
        appList.add("com.recorder.screenrecorder.capture");
        appList.add("com.spectrl.rec");
        appList.add("dev.nick.app.screencast");
        appList.add("us.screen.recorder");
        appList.add("mogalsvilla.screenrecorder.screenshot");
        appList.add("com.photovideoapp.screenrecorder.free.recorder");
        appList.add("us.rec.screen");
        appList.add("com.rivulus.screenrecording");
        appList.add("mobisocial.arcade");
        appList.add("screenrecorder.recorder.editor.lite");
        appList.add("com.mobeyoapps.screenrecorder");
        appList.add("com.screen.recorder.tio");
        appList.add("com.avenue.screenrecorder");
        appList.add("com.screenrecorder.recordingvideo.supervideoeditor");
        appList.add("com.littlea.ezscreencorder");
        appList.add("com.tools.screenshot");
        appList.add("inc.madmax.screencast");
        appList.add("com.orpheusdroid.screenrecorder");
        appList.add("com.REC.recscreen.screenrecorder.gamescreenrecorder");
        appList.add("com.matari.screen.recorder");
        appList.add("com.powerapp.screenrecorder.video.recorder");
        appList.add("com.vdg.hdscreenrecorder");
        appList.add("independenceday.screen.recorder.videoeditor");
        appList.add("com.kts.screenrecorder");
        appList.add("com.fragileheart.screenrecorder");
        appList.add("com.afollestad.mnmlscreenrecord");
        appList.add("com.idea.screenshot");
        appList.add("com.screenrecorder.videorecorder.smartrecorder");
        appList.add("com.kitasoft.screenrec");
        appList.add("com.videorecorder.screenrecorder.videoeditor");
        appList.add("com.screen.recorder.videoeditor");
        appList.add("com.screenrecorder.screencapture.videoeditor");
        appList.add("recordscreen.screenrecorder.com.screenrecorder");
        appList.add("com.hiddenapps.hiddenscreenrecoder");
        appList.add("com.screen.recorder.screenrecorder");
        appList.add("compdom.screenshot");
        appList.add("easytouch.assistivetouch.assistivetouch.phimhomeao");
        appList.add("com.toolapppro.screenrecorder");
        appList.add("screen.capture.video.screenrecorder");
        appList.add("com.smart.tools.screen.recorder");
        appList.add("com.REC.screenrecorder.screen.recording");
        appList.add("com.unitech.screen.recorder.video.screenrecorder.editor");
        appList.add("com.codetho.screenrecorder");
        appList.add("com.ultra.screenrecorder");
        appList.add("com.recorder.screenrecorder");
        appList.add("com.enjv.screen.recorder.capture");
        appList.add("com.screenrecorder.videoeditor.gamesrecorder");
        appList.add("com.bs.editor.screenrecorder.mp4");
        appList.add("com.recorder.screen.recordingapp.editor");
        appList.add("com.aloke.screenrecorder.plus");
        appList.add("com.osmino.screenrecorder");
        appList.add("com.lma.screenrecorder");
        appList.add("capstone.technology.screenrecorder");
        appList.add("com.fenix.videoeditor.screenrecorder");
        appList.add("com.nadigapp.screenrecorder");
        appList.add("com.mobzapp.recme.free");
        appList.add("com.vinzahosue.recorder.screenrecorder.capture");
        appList.add("roxanne.screen.recorder");
        appList.add("com.ximisoft.screenrecorder");
        appList.add("iscon.dev.screenrecorder");
        appList.add("com.shubantech.screenrecorder_noroot");
        appList.add("com.icecreampapps.screenrecorder");
        appList.add("com.capturerecorder.receditor.screenrecorder");
        appList.add("com.screenrecorder.livestreaming.videoeditor");
        appList.add("com.lt.screenrecorder");
        appList.add("com.screenrecoder.prostream");
        appList.add("com.smart.screenrecorder.screenshotrecording");
        appList.add("com.aloke.screenrecorder.pro");
        appList.add("com.studio.ex.screen.recorder");
        appList.add("com.beyondsw.touchmaster");
        appList.add("com.jzz.screenrecoder.audio.video.capture.no.root");
        appList.add("com.martix.screenrecorder_noroot.free");
        appList.add("com.hdfre.hdscreenrecorder.capture.recorder");
        appList.add("ovatic.info.screenrecorder");
        appList.add("info.dodata.screenrecorder");
        appList.add("com.appslounge.mobilesreenrecorder.hdscreenrecording");
        appList.add("com.screenrecorderhd");
        appList.add("com.coolncoolapps.easyvideorecorder");
        appList.add("com.i.video.recorder");
        appList.add("tr.com.mobinova.screenrecorder");
        appList.add("com.nicevideo.screen.recorder");
        appList.add("latest.hdscreenrecordernew");
        appList.add("com.brandishapps.screenrecorderwithaudio.screenshot");
        appList.add("com.kidspi.recorder.live");
        appList.add("com.mobile.screen.recorder.ultra.hd.video.recorder");
        appList.add("screen.recorder.record.screen.video.recorder");
        appList.add("com.durecord.recorde");
        appList.add("com.kts.draw");
        appList.add("gsc.gamerecorder.capture");
        appList.add("com.BitShotInc.RECScreenRecorder");
        appList.add("com.zerosevenappszone.screen.video.sound.recorder");
        appList.add("com.it.screenrecorder");
        appList.add("com.ideafixproduction.screenr");
        appList.add("com.shepardzone.screenrecoderhds");
        appList.add("com.beginda.captureandrecord");
        appList.add("com.livideo.screenrec");
        appList.add("hata.mobizen.screen.recorder");
        appList.add("com.turtleslab.recorder.live");
        appList.add("com.screen.recorder.take.screen.shot.onphone.app");
        appList.add("com.pixleitc.cam");
        appList.add("com.radiant.videocallrecorder");
        appList.add("com.caller.screenrecorder");
        appList.add("newyearapps.screenrecorder.screencapture.screenshot.ss");
        appList.add("com.ClickArt.ScreenRecorder");
        appList.add("id.xcoder.screenrecorder");
        appList.add("com.screeclibinvokehw");
        appList.add("com.record.hd.screen.recorder.screenshot");
        appList.add("com.SelfiePicsGroup.ScreenRecorder");
        appList.add("com.liof.screenrecfree");
        appList.add("com.appsdata.screenrecorder");
        appList.add("com.dewmobile.kuaiya.recorder");
        appList.add("videotool.hdscreenrecorder");
        appList.add("com.magical.screenrecorder");
        appList.add("com.kb.screen.recorder.live.savescreen");
        appList.add("com.screenshot.screencapture.screenrecorder");
        appList.add("com.parval.screenrecording");
        appList.add("com.editor.screenrecorder");
        appList.add("valentinevideo.secretvideorecorder");
        appList.add("com.extrastudios.screenrecorder");
        appList.add("com.masfre.masterscreenrecorder.capture.recorder");
        appList.add("com.kidspi.capture.live");

        return appList;
    }


    public static List<ApplicationInfo> getHarmfulInstalledApp(Context con) {

        PackageManager packageManager = con.getPackageManager();

        // Starts empty, so a device with no matches, or a failure while querying, gives an empty
        // list rather than null.
        List<ApplicationInfo> installAppList = new ArrayList<ApplicationInfo>();
        try {

            ArrayList<String> harmFulApps = getHarmFullApps();
            // GET_META_DATA asks the platform to also fill in each application's meta-data bundle;
            // the matching below uses only packageName.
            List<ApplicationInfo> packageInformation = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

            for (ApplicationInfo pbi : packageInformation) {

                // ArrayList.contains does a linear equals scan over the list for each installed
                // application; that is enough at this size, but a HashSet would make each lookup
                // constant-time if the list grows a lot.
                if (harmFulApps.contains(pbi.packageName)) {
                    installAppList.add(pbi);
                }
            }

        } catch (Exception e) {
            // The error is only printed, and any matches collected before it are still returned.
            e.printStackTrace();
        }

        return installAppList;
    }

}
