/*
 * Response model for the shopping cart, grouped by seller and play: each result pairs a
 * performInfo header with its list of tickets. Quantities and prices such as aim_num and
 * sell_price arrive as strings and must be parsed before totals are computed. The boolean and
 * float fields sit beside the server data and carry selection, editing and subtotal state for the
 * screen.
 */
package cn.calvavo.bean;

import java.util.List;

/**
 * 购物车 - 购物车数据(按卖家/场次分组)
 */

public class CartDataInfo extends JsonVo {

    public List<Results> results;

    public class Results {

        //分组的演出信息
        public PerformInfo performInfo;

        //分组内的票
        public List<Ticket> ticket;

        public class PerformInfo {

            //卖家id
            public String ticket_business_uid;

            //演出图片
            public String front_img;

            public String perform_name;

            public String perform_play_name;

            //卖家名
            public String seller_name;

            //分组是否选中(客户端)
            public boolean isSelect;
        }

        public class Ticket {

            public String id;

            public String group_key;

            public String ticket_business_uid;

            //购买数量
            public String aim_num;

            //售价
            public String sell_price;

            //票面价
            public String perform_ticket_price;

            public String perform_id;

            public String perform_play_id;

            public String perform_ticket_id;

            //是否选中(客户端)
            public boolean isSelect;

            //是否编辑状态(客户端)
            public boolean isChecked;

            //是否隐藏删除(客户端)
            public boolean isShowDel;

            //小计(客户端)
            public float allPrice;
        }
    }
}
