package com.welvilio.agent.android.comm.data;

import java.util.List;

/**
 * The content entries recorded under one defined-info key.
 */
public class DefinedInfoBean {
    public String mCustomerUniqueFlag;
    public List<DefinedContentBean> mDefinedContentBeans;
}
