/*
 * Holds the base data for a ticket listing: the performance name, seat-map references, the list of
 * play sessions and the first performance's tickets. Each Perform_play carries its own Venues
 * object, so venue data is reached through a session, as in
 * results.perform_play_list.get(i).venues.
 */
package cn.calvavo.bean;

import java.util.List;

/**
 * 出售票务base信息
 */

public class TicketListBaseInfo extends JsonVo{

    public Results results;

    public class Results {

        public String perform_name;

        public String need_ask_ticket;

        public String seat_map_id;

        public String seat_map_path;

        public List<Perform_play> perform_play_list;

        public List<Perform_ticket> first_perform_ticket;

        public class Perform_play{

            public String id;

            public String perform_id;

            public String perform_play_name;

            public String play_max_price;

            public String start_time_l;

            public String play_min_price;

            public String sort;

            public String first;

            public String start_time;

            public String end_time;

            public String start_time_s;

            public String start_time_f;

            public String perform_play_name_leng;

            /**
             * Qualified as Perform_play.Venues; the nested class is inner, so each Venues instance
             * belongs to one Perform_play.
             */
            public Perform_play.Venues venues;

            public class Venues {

                public String venues_name;

                public String city;

                public String province;

                public String province_id;

                public String city_id;
            }
        }
    }


}
