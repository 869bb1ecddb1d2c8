// Stand-in for the ConvenientBanner holder factory (not served by any registry); what it creates
// must implement Holder.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {

    H createHolder();
}
