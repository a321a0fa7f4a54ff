/*
 * Serializable holder for four TabEntity lists, returned by IVideoInfoApi.channels. The lists are
 * null unless filled. CONTENT, MY and RECOMMEND are 0, 1 and 2.
 */
package com.renlabex.cms.net.model;

import com.renlabex.cms.net.model.data.TabEntity;

import java.io.Serializable;
import java.util.List;

public class TabListEntity implements Serializable{
    public static final int CONTENT = 0;
    public static final int MY = 1;
    public static final int RECOMMEND = 2;
    public List<TabEntity> userTabList;
    public List<TabEntity> optionalChannels;
    public List<TabEntity> notInUserTabList;
    public List<TabEntity> userChannels;
}
