/*
 * Holds the user's single default delivery address. It has the same fields as one
 * UserAddressListInfo entry, but results is one Serializable object rather than a List, so the two
 * replies parse into different shapes.
 */
package cn.calvavo.bean;

import java.io.Serializable;

/**
 * 用户中心 - 默认收货地址
 */

public class UserDefaultAddress extends JsonVo {

    public Results results;

    public class Results implements Serializable {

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
