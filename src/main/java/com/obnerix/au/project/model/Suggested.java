/*
 * Carries an offer's title, a product id, a source tag and its list of SuggestedItem, each filled
 * through a setter. In this class only the title can be read back, through getOfferTitle.
 */
package com.obnerix.au.project.model;

import java.util.List;

public class Suggested {
    private String offerTitle;
    private String productId;
    private String utm_source;
    /**
     * The list is kept as given, not copied, so later changes to the caller's list show here.
     */
    private List<SuggestedItem> suggestedItemList;

    public String getOfferTitle() {
        return offerTitle;
    }

    public void setOfferTitle(String offerTitle) {
        this.offerTitle = offerTitle;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setUtm_source(String utm_source) {
        this.utm_source = utm_source;
    }

    public void setSuggestedItemList(List<SuggestedItem> suggestedItemList) {
        this.suggestedItemList = suggestedItemList;
    }
}
