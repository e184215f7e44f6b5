package com.selvivia.shopping.page.circle.fragment;

import android.support.v4.app.DialogFragment;

public class InputFragment extends DialogFragment {
}
