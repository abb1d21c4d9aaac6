/* Plain stand-in for BGAQRCode's ZBarView (native ZBar decoder, cannot run here): the camera-less QRCodeView, inflatable from layouts. */
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZBarView extends QRCodeView {
    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
