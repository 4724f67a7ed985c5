/*
 * Picks the screen-cast backend: each call loads the first IProductParamsService through
 * ClaymoreServiceLoader and returns BytecastManager.getInstance() when the product supports
 * ByteCast, otherwise LeboManager.getInstance().
 */
package com.mitara.giant.screencastcontroller.cast;

import com.bytedance.giant.params.api.IProductParamsService;
import com.bytedance.i18n.claymore.ClaymoreServiceLoader;
import com.mitara.giant.screencastcontroller.cast.protocol.ICastService;
import com.mitara.giant.screencastcontroller.cast.protocol.bytecast.BytecastManager;
import com.mitara.giant.screencastcontroller.cast.protocol.lebo.LeboManager;

public class CastServiceFactory {
    public static ICastService createCastService() {
        IProductParamsService productParamsService = ClaymoreServiceLoader.loadFirst(IProductParamsService.class);
        boolean isByteCast = productParamsService.isSupportByteCast();
        if (!isByteCast) {
            return LeboManager.getInstance();
        }
        return BytecastManager.getInstance();
    }
}
