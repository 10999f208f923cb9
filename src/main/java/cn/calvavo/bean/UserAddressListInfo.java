/*
 * Holds the user's delivery addresses as a plain List of Results entries with no paging block.
 * Each entry carries ids plus region codes and region names, all as Strings.
 */
package cn.calvavo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户中心 - 收货地址列表
 */

public class UserAddressListInfo extends JsonVo {

    public List<Results> results;

    public class Results implements Serializable{

        public String id;

        public String uid;

        public String consignee;

        public String country;

        public String province;

        public String city;

        public String area;

        public String address;

        public String zipcode;

        public String mobile;

        public String is_default;

        public String country_name;

        public String province_name;

        public String city_name;

        public String area_name;
    }
}
