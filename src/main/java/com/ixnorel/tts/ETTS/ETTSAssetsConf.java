/*
 * Holds fixed relative paths to the speech engine's resource files. The first group names
 * text-processing resources, all under one new_fe_models folder. The three arrays list model files
 * for three voices, one folder per voice. The fields are final instance fields, not static, so
 * reading them needs an instance.
 */
package com.ixnorel.tts.ETTS;

public class ETTSAssetsConf {
    /**
     * 前端模块资源文件的路径
     */
    public final String textReplaceDictPath = "new_fe_models/text_replace_dict.txt";
    public final String chnUnitPath = "new_fe_models/chn_unit.txt";
    public final String chnRulePath = "new_fe_models/chn_rule.txt";
    public final String engUnitPath = "new_fe_models/eng_unit.txt";
    public final String engRulePath = "new_fe_models/eng_rule.txt";
    public final String bilingualRulePath = "new_fe_models/bilingual_rule.txt";
    public final String engUnitPluralPath = "new_fe_models/eng_unit_plural.txt";
    public final String punctsPath = "new_fe_models/puncs.txt";
    /**
     * Some entries have no file extension; the code here does not say whether they name files or
     * folders.
     */
    public final String segModelPath = "new_fe_models/seg_model";
    public final String wordsegOverwritePath = "new_fe_models/wordseg_overwrite.txt";
    public final String pwModelPath = "new_fe_models/pw_model";
    public final String phModelPath = "new_fe_models/ph_model";
    public final String g2pModelPath = "new_fe_models/g2p_model";
    public final String g2pInputPath = "new_fe_models/g2p_inp.txt";
    public final String g2pOutputPath = "new_fe_models/g2p_out.txt";
    public final String dictPath = "new_fe_models/dict.txt";
    public final String polyphonePath = "new_fe_models/polyphone";
    public final String syllablesPath = "new_fe_models/syllables.txt";
    public final String phoneListPath = "new_fe_models/phone.list";
    public final String phoneMapPath = "new_fe_models/phone_map.txt";
    public final String voiceCacheDictPath = "new_fe_models/voice_cache_dict";
    public final String voiceCachePath = "new_fe_models/voice_cache";

    /**
     * 声学模型资源文件的路径
     */
    public final String[] durationModelPaths = {
            "guojing/duration.pb",
            "binbin/duration.pb",
            "taotao/duration.pb"
    };
    /**
     * The three arrays are parallel: entries at the same index share a folder, so index 1 picks
     * all three binbin files. Adding a voice means adding an entry to every array at the same
     * position.
     */
    public final String[] acousticModelPaths = {
            "guojing/acoustic.pb",
            "binbin/acoustic.pb",
            "taotao/acoustic.pb"
    };
    public final String[] varFilePaths = {
            "guojing/var.txt",
            "binbin/var.txt",
            "taotao/var.txt"
    };
}
