/*
 * Drives the Gene screen, where the user picks a genotype and then one chromosome for the mother
 * and for the father, and checks the child picture and guide text. picture() reads, through
 * Robolectric's shadow, which drawable resource a button's background was created from, so
 * expected results are R.drawable ids. clicks() presses a sequence of ids, which lets each pairing
 * be written as one row of ids.
 */
package com.pelnotor.zmz.cdbbb;

import static com.pelnotor.zmz.cdbbb.HomeActivityTest.tap;
import static com.pelnotor.zmz.cdbbb.HomeActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;

public class GeneTest extends AppTestBase {

    static int picture(Gene gene, int id) {
        // The resource id is taken from the background's shadow, so comparisons need no bitmap
        // decoding.
        return shadowOf(gene.findViewById(id).getBackground()).getCreatedFromResId();
    }

    static void clicks(Gene gene, int... ids) {
        for (int id : ids) {
            click(gene, id);
        }
    }

    @Test
    public void carrierMotherAndHealthyFatherCanHaveASickSon() throws Exception {
        loggedIn();
        // Gene is started with the intent produced by tapping the home screen's geneButton, so
        // that navigation is covered too.
        Gene gene = start(Gene.class, tap(start(HomeActivity.class).get(), R.id.geneButton)).get();
        click(gene, R.id.motherButton);
        assertEquals(View.VISIBLE, gene.findViewById(R.id.motherCarryButton).getVisibility());
        // Choosing the chromosome hides the genotype choices again, and a carrier mother's X2 is
        // the sick X shown in the child's first chromosome slot.
        clicks(gene, R.id.motherCarryButton, R.id.motherX2Button);
        assertEquals(View.INVISIBLE, gene.findViewById(R.id.motherCarryButton).getVisibility());
        assertEquals(R.drawable.xsick, picture(gene, R.id.childrenChromosome1Button));
        // With only the mother's side chosen, the child stays a question mark.
        assertEquals(R.drawable.interrogation, picture(gene, R.id.childrenButton));
        clicks(gene, R.id.fatherButton, R.id.fatherHealthyButton, R.id.fatherYButton);
        assertEquals(R.drawable.sonsick, picture(gene, R.id.childrenButton));
        assertTrue(text(gene, R.id.guideText).startsWith("呜呜～，宝宝有蚕豆病。因为从父亲那遗传了Y染色体，所以是个男孩"));
    }

    @Test
    public void everyPairingGivesItsChild() {
        Gene gene = start(Gene.class).get();
        // Each row holds mother genotype, mother chromosome, father genotype, father chromosome
        // and the expected child picture. For example, the last row pairs a sick mother's X2 with
        // a healthy father's Y and expects sonsick.
        int[][] cases = {
                {R.id.motherHealthyButton, R.id.motherX1Button, R.id.fatherHealthyButton, R.id.fatherXButton, R.drawable.daughter},
                {R.id.motherHealthyButton, R.id.motherX2Button, R.id.fatherSickButton, R.id.fatherXButton, R.drawable.daughter},
                {R.id.motherCarryButton, R.id.motherX1Button, R.id.fatherSickButton, R.id.fatherYButton, R.drawable.son},
                {R.id.motherCarryButton, R.id.motherX2Button, R.id.fatherHealthyButton, R.id.fatherXButton, R.drawable.daughter},
                {R.id.motherSickButton, R.id.motherX1Button, R.id.fatherSickButton, R.id.fatherXButton, R.drawable.daughtersick},
                {R.id.motherSickButton, R.id.motherX2Button, R.id.fatherHealthyButton, R.id.fatherYButton, R.drawable.sonsick}};
        for (int[] c : cases) {
            // All rows share one screen, so each pass re-chooses both parents from the start, and
            // the expected picture depends only on that row's four choices.
            clicks(gene, R.id.motherButton, c[0], c[1], R.id.fatherButton, c[2], c[3]);
            assertEquals(c[4], picture(gene, R.id.childrenButton));
        }
        // choosing the mother again clears her chromosome in the child
        clicks(gene, R.id.motherButton, R.id.motherHealthyButton, R.id.fatherYButton);
        // Only the father's Y is still set, so the child reverts to the question mark.
        assertEquals(R.drawable.interrogation, picture(gene, R.id.childrenButton));
    }
}
