package com.alredex.qscbse;

import android.support.v4.view.bm;

public interface QscbsePageCallback extends bm{

}
