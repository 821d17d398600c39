/*
 * Holds one usage record, a timestamp and a call count, for the lists uploaded through
 * JDAIStatistics.
 */
package com.jd.ai.auth.basic;

public class SdkInvokeReport {

    public  long mtimeStamp;
    public  Integer mcount;

    public SdkInvokeReport(long timeStamp, Integer count){
        this.mtimeStamp = timeStamp;
        this.mcount = count;
    }

    public Integer getMcount(){
        return  this.mcount;
    }

    public long getMtimeStamp(){
        return this.mtimeStamp;
    }
}
