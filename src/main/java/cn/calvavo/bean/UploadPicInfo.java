/*
 * Holds the reply to a single picture upload: one Results object describing the stored file, with
 * its names, save path, url, size and md5 and sha1 digests, every value kept as a String.
 */
package cn.calvavo.bean;

/**
 * 上传单张图片返回
 */

public class UploadPicInfo extends JsonVo{

    public Results results;

    //返回结果
    public class Results {
        public String id;
        public String name;
        public String type;
        public String savename;
        public String savepath;
        public String ext;
        public String md5;
        public String sha1;
        public String create_time;
        public String url;
        public String status;
        public String path;
        public String size;
        public String key;
    }
}
