/*
 * Response model for the ticket-request screen: a performance summary plus its plays. Each play
 * holds its ticket tiers, and each tier has a requested price range running from sell_price up to
 * sell_max_price.
 */
package cn.calvavo.bean;

import java.util.List;

/**
 * 求票 - 演出信息(场次及票价)
 */

public class AskTicketInfo extends JsonVo {

    public Results results;

    public class Results {

        public String front_img_path;

        public String perform_name;

        public String show_date;

        public String venues_name;

        public String perform_price_region;

        public String perform_status_name;

        public String short_descript;

        //场次list
        public List<PerformPlayInfo> PerformPlayInfo;

        public class PerformPlayInfo {

            public String id;

            public String perform_play_name;

            //默认场次为1
            public String first;

            //是否选中(客户端)
            public boolean isChecked;

            //票价list
            public List<PerformTicket> PerformTicket;

            public class PerformTicket {

                public String id;

                public String perform_play_id;

                public String perform_ticket_name;

                //默认票价为1
                public String first;

                //最低求票价
                public String sell_price;

                //最高求票价
                public String sell_max_price;
            }
        }
    }
}
