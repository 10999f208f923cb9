/*
 * Maps an integer position to a fragment, creating it on its first request and returning the same
 * cached instance on every later call. The cache is a static map, so instances outlive any one
 * activity and are shared by every caller that passes the same position. Valid positions are the
 * constants below; a value with no matching case yields null.
 */
package cn.calvavo.ui.fragments;

import cn.calvavo.ui.fragments.category.CategoryAnswerFragment;
import cn.calvavo.ui.fragments.category.CategoryCommentFragment;
import cn.calvavo.ui.fragments.category.CategoryContentFragment;
import cn.calvavo.ui.fragments.sellticket.GhostAssignFragment;
import cn.calvavo.ui.fragments.sellticket.SecondTicketFragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentFactory {

    /**
     * These values are only keys for the switch and the cache. Each must differ, since a duplicate
     * would be a repeated case label and would not compile.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_CATEGORY = 1;
    private static final int TAB_TICKET = 2;
    private static final int TAB_CAR = 3;
    private static final int TAB_MINE = 4;

    /**
     * Package-private, unlike the other keys, so other classes in this package can pass them by
     * name.
     */
    static final int TAB_TICKET_GHOST = 20;
    static final int TAB_TICKET_SELL_TICKET = 21;

    private static final int TAB_CHOOSE_SORT = 30;

    private static final int TAB_PERFORM = 40;
    private static final int TAB_ACTIVITY = 41;

    private static final int TAB_CATEGORY_CONTENT = 10;
    private static final int TAB_CATEGORY_ANSWER = 11;
    private static final int TAB_CATEGORY_COMMENT = 12;
    private static final int TAB_HOME_MORE = 100;

    /**
     * 存储的是framgent的引用,按位置存储 0 ： HomeFragment对象
     */
    private static Map<Integer, BaseFragment> fragmentHashMap = new HashMap<Integer, BaseFragment>();

    /**
     * 创建具体的fragment对象
     *
     * @param position 当前选中的index
     */
    public static BaseFragment createFragment(int position) {

        // 从缓存中取,拿到HomeFragment,以后再拿相同的就不会创建对象了,而是从map集合拿
        BaseFragment mfragment = fragmentHashMap.get(position);

        // 最新拿的是空,所以从switch里面创建的
        if (mfragment == null) {
            // A position that no case matches leaves mfragment null. That null is cached too, so
            // each such call runs the switch again and returns null.
            switch (position) {
                // 首页
                case TAB_HOME:
                    mfragment = new HomeFragment();
                    break;
                // 分类
                case TAB_CATEGORY:
                    mfragment = new CategoryFragment();
                    break;
                case TAB_CAR:
                    mfragment = new CarFragment();
                    break;
                case TAB_TICKET:
                    mfragment = new SellTicketFragment();
                    break;
                case TAB_ACTIVITY:
                    mfragment = new ActivityOrderFragment();
                    break;
                case TAB_PERFORM:
                    mfragment = new PerformOrderFragment();
                    break;
                case TAB_MINE:
                    mfragment = new MineFragment();
                    break;
                case TAB_TICKET_GHOST:
                    mfragment = new GhostAssignFragment();
                    break;
                case TAB_TICKET_SELL_TICKET:
                    mfragment = new SecondTicketFragment();
                    break;
                case TAB_CHOOSE_SORT:
                    mfragment = new SortFragment();
                    break;
                case TAB_CATEGORY_CONTENT:
                    mfragment = new CategoryContentFragment();
                    break;
                case TAB_CATEGORY_ANSWER:
                    mfragment = new CategoryAnswerFragment();
                    break;
                case TAB_CATEGORY_COMMENT:
                    mfragment = new CategoryCommentFragment();
                    break;
                case TAB_HOME_MORE:
                    mfragment = new HomeMoreFragment();
                    break;
            }
            // 缓存起来
            fragmentHashMap.put(position, mfragment);
        }
        // For example, two calls with 1 return the same CategoryFragment object, so its fields and
        // any data it loaded carry over between them.
        return mfragment;
    }


}
