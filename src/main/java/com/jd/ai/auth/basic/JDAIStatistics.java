/*
 * Provides a lazily created shared instance. Each upload call hands the app id, report list and
 * listener to a new StatHelper's dataUploader.
 */
package com.jd.ai.auth.basic;

import com.jd.ai.stat.StatHelper;

import java.util.List;

public class JDAIStatistics {

    public  static JDAIStatistics mJDAIStatistics;

    public  static JDAIStatistics getInsttance(){
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if(mJDAIStatistics == null){
            synchronized (JDAIStatistics.class){
                if(mJDAIStatistics == null){
                    mJDAIStatistics = new JDAIStatistics();
                }

            }
        }
        return mJDAIStatistics;
    }

    public  void uploaderData(String sdkAppid, List<SdkInvokeReport> datas,StatListener listener){
        StatHelper statHelper = new StatHelper();
        statHelper.dataUploader(sdkAppid,datas,listener);
    }

}
