// Replacement of TabNav's PagerFace (not served): what a TpgAdapter's getPager returns; the pagers are TpgFragments.
package com.yhy.tabnav.tpg;

public interface PagerFace {
}
