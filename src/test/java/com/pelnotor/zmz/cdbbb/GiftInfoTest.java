/*
 * Checks the two detail screens that show one list row. GiftInfo is reached by tapping the first
 * gift row of JoinVip, and BanInfo is started directly with a listType and a position extra.
 */
package com.pelnotor.zmz.cdbbb;

import static com.pelnotor.zmz.cdbbb.HomeActivityTest.tap;
import static com.pelnotor.zmz.cdbbb.HomeActivityTest.text;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;

import java.io.File;

public class GiftInfoTest extends AppTestBase {

    @Test
    public void giftRowOpensItsTextAndImages() throws Exception {
        loggedIn();
        JoinVip join = start(JoinVip.class).get();
        ListView gifts = join.findViewById(R.id.gift_list_view);
        // Row 0 is built through the adapter and its description is tapped; GiftInfo is then
        // started with the intent that tap produced.
        GiftInfo gift = start(GiftInfo.class, tap(join, gifts.getAdapter().getView(0, null, gifts).findViewById(R.id.giftDescribe))).get();
        assertEquals("科普绘本一套:带孩子认识蚕豆病", text(gift, R.id.giftDescribe));
        for (int id : new int[] {R.id.gift1, R.id.gift2}) {
            ImageView image = gift.findViewById(id);
            // The images arrive asynchronously, so each one is polled until it holds a bitmap.
            waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        }
        // The second image is also cached in the app's files directory.
        assertTrue(new File(gift.getFilesDir(), "gift2.png").exists());
        // This gift has no third image, so that view stays empty.
        assertNull(((ImageView) gift.findViewById(R.id.gift3)).getDrawable());
    }

    @Test
    public void banInfoShowsTheRowsDescription() throws Exception {
        loggedIn();
        // Position 1 selects the second row of the medicine list.
        BanInfo info = start(BanInfo.class, new Intent(context(), BanInfo.class).putExtra("listType", "medicine").putExtra("position", 1)).get();
        assertEquals("小儿退热散,金羚感冒片", text(info, R.id.giftDescribe));
    }
}
