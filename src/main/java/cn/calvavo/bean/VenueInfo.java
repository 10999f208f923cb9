/*
 * Holds one collected venue's detail: a single Results object with names, location parts,
 * coordinates, pictures and collection counters, all as Strings.
 */
package cn.calvavo.bean;

/**
 * 个人中心 - 收藏场馆详情Bean
 */

public class VenueInfo extends JsonVo {

    public Results results;

    public class Results {

        public String id;

        public String venues_name;

        public String countrie;

        public String province;

        public String city;

        public String address;

        /**
         * longitude and latitude are Strings, so map use needs Double.parseDouble first; "121.47"
         * becomes 121.47.
         */
        public String longitude;

        public String latitude;

        public String simp_descript;

        public String logo_id;

        public String logo_id_path;

        public String cover_pic_id;

        public String collect_num;

        public String is_collect;

        public String collocet_ids;

        public String descript;

        public String sort;

        public String cover_pic_id_path;

        public String countrie_id;

        public String province_id;

        public String city_id;

        public String collect_num_exp;

    }
}
