/*
 * Carries a pair of tab indices fixed at construction, plus two optional string payloads, datas
 * and cataDatas, that stay null until their setters are called.
 */
package cn.calvavo.event;

public class ChangeTabEvent {




    public int tagIndex ;

    public int secondTagIndex;

    private String datas;

    private String cataDatas;

    public ChangeTabEvent(int tagId,int secondTagId){
        this.tagIndex = tagId;
        this.secondTagIndex=secondTagId;
    }

    public void setDatas(String datas) {
        this.datas = datas;
    }

    public String getDatas() {
        return datas;
    }

    public String getCataDatas() {
        return cataDatas;
    }

    public void setCataDatas(String cataDatas) {
        this.cataDatas = cataDatas;
    }
}
