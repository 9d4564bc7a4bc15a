/*
 * Drives an interactive screen that models how an X-linked condition passes from a mother and a
 * father to their child. Tapping a parent reveals that parent's status choices. Picking a status
 * fixes the parent's chromosome images, clears the child's slot for that parent and hides the
 * choices again. Tapping one of the parent's chromosome buttons copies that image id into the
 * child's matching slot, and childrenShow combines the two slots into a child picture and message.
 * The int fields hold drawable resource ids and serve as the model's whole state, with the
 * interrogation id meaning "not chosen yet".
 */
package com.pelnotor.zmz.cdbbb;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Gene extends AppCompatActivity {

    TextView guideText ;

    /**
     * The three mother status buttons and the two father status buttons are hidden until the
     * matching parent button is tapped.
     */
    ImageButton motherButton ,motherHealthyButton,motherCarryButton,motherSickButton;
    ImageButton motherX1Button,motherX2Button;
    ImageButton fatherButton,fatherHealthyButton,fatherSickButton,fatherXButton,fatherYButton;
    ImageButton childrenButton,childrenChromosome1Button,childrenChromosome2Button;

    /**
     * Each int stores a drawable resource id, not a flag. The same value sets the image and is
     * compared in childrenShow. All start as the interrogation id, which means unchosen.
     */
    int motherX1Int=R.drawable.interrogation,motherX2Int=R.drawable.interrogation,fatherXInt=R.drawable.interrogation;
    int fatherYInt=R.drawable.interrogation,childrenChromosome1Int=R.drawable.interrogation;
    int childrenChromosome2Int=R.drawable.interrogation;
    /**
     * Constants for the drawables the model is built from: unknown, healthy X, affected X and Y.
     */
    public static final int INTERROGATION =R.drawable.interrogation;
    public static final int X =R.drawable.x;
    public static final int XSICK =R.drawable.xsick;
    public static final int Y =R.drawable.y;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, or they find no views.
        setContentView(R.layout.gene);


        guideText =findViewById(R.id.guideText);
        motherButton=findViewById(R.id.motherButton);
        motherHealthyButton=findViewById(R.id.motherHealthyButton);
        motherCarryButton=findViewById(R.id.motherCarryButton);
        motherSickButton= findViewById(R.id.motherSickButton);

        motherX1Button=findViewById(R.id.motherX1Button);
        motherX2Button=findViewById(R.id.motherX2Button);

        fatherButton=findViewById(R.id.fatherButton);
        fatherHealthyButton=findViewById(R.id.fatherHealthyButton);
        fatherSickButton=findViewById(R.id.fatherSickButton);
        fatherXButton=findViewById(R.id.fatherXButton);
        fatherYButton=findViewById(R.id.fatherYButton);

        childrenChromosome1Button=findViewById(R.id.childrenChromosome1Button);
        childrenChromosome2Button=findViewById(R.id.childrenChromosome2Button);
        childrenButton=findViewById(R.id.childrenButton);
    }

    public void interrogationOnClickListener(View v){

    }

    /**
     * One click handler for every interactive view, chosen by view id. Status cases set a parent's
     * chromosomes and reset that parent's child slot. Chromosome cases fill a child slot and then
     * call childrenShow.
     */
    public void mianOnClickListener(View view){
        switch (view.getId()){
            case  R.id.motherButton:  {
                // Shows the three mother status choices; the status cases hide them again once one
                // is picked.
                motherSickButton.setVisibility(View.VISIBLE);
                motherHealthyButton.setVisibility(View.VISIBLE);
                motherCarryButton.setVisibility(View.VISIBLE);
                String content="女性包含两个X染色体，当两个X染色体都同时携带蚕豆病缺陷时才会患蚕豆病哦。右边可以选择妈妈是否有蚕豆病哦";
                guideText.setText(content);
                break;
            }
            case  R.id.motherHealthyButton:  {
                motherButton.setImageResource(R.drawable.mother);
                motherButton.setBackgroundResource(R.drawable.shape_null);
                // A healthy mother has two healthy X chromosomes.
                motherX1Int=X;motherX2Int=X;
                motherX2Button.setImageResource(X);
                motherX1Button.setImageResource(motherX1Int);
                // The dashed border marks the mother's chromosomes as ready to pick; it is cleared
                // to shape_null once one is passed on.
                motherX2Button.setBackgroundResource(R.drawable.shape_dash_line);
                motherX1Button.setBackgroundResource(R.drawable.shape_dash_line);
                // Resets only the maternal slot so a pick made under an earlier status cannot
                // combine with the new one. The paternal slot keeps its value, while the child
                // image goes back to unknown.
                childrenChromosome1Button.setBackgroundResource(R.drawable.interrogation);childrenChromosome1Int=R.drawable.interrogation;
                childrenButton.setBackgroundResource(R.drawable.interrogation);

                motherSickButton.setVisibility(View.INVISIBLE);motherHealthyButton.setVisibility(View.INVISIBLE);motherCarryButton.setVisibility(View.INVISIBLE);
                String content="选择了健康妈妈，两个X染色体都正常，在下方可以选择妈妈遗传给宝宝的染色体哦";
                guideText.setText(content);
                break;
            }
            case  R.id.motherCarryButton:  {
                motherButton.setImageResource(R.drawable.mother);
                motherButton.setBackgroundResource(R.drawable.shape_null);
                // A carrier mother has one healthy X (X1) and one affected X (X2).
                motherX1Int=X;motherX2Int=XSICK;
                motherX2Button.setImageResource(XSICK);
                motherX1Button.setImageResource(motherX1Int);
                motherX2Button.setBackgroundResource(R.drawable.shape_dash_line);
                motherX1Button.setBackgroundResource(R.drawable.shape_dash_line);
                childrenChromosome1Button.setBackgroundResource(R.drawable.interrogation);childrenChromosome1Int=R.drawable.interrogation;
                childrenButton.setBackgroundResource(R.drawable.interrogation);
                motherSickButton.setVisibility(View.INVISIBLE);motherHealthyButton.setVisibility(View.INVISIBLE);motherCarryButton.setVisibility(View.INVISIBLE);
                String content="选择携带了蚕豆病基因的妈妈，妈妈本身不是蚕豆病患者，但是有一个X染色体带病。绿色代表健康的染色体，红色是携带蚕豆病的X染色体。下方可以选择妈妈遗传给宝宝的染色体哦";
                guideText.setText(content);
                break;
            }
            case  R.id.motherSickButton:  {
                motherButton.setImageResource(R.drawable.mothersick);
                motherButton.setBackgroundResource(R.drawable.shape_null);
                // An affected mother has two affected X chromosomes, so either pick passes on
                // XSICK.
                motherX1Int=XSICK;motherX2Int=XSICK;
                motherX2Button.setImageResource(XSICK);
                motherX1Button.setImageResource(motherX1Int);
                motherX2Button.setBackgroundResource(R.drawable.shape_dash_line);
                motherX1Button.setBackgroundResource(R.drawable.shape_dash_line);
                childrenChromosome1Button.setBackgroundResource(R.drawable.interrogation);childrenChromosome1Int=R.drawable.interrogation;
                childrenButton.setBackgroundResource(R.drawable.interrogation);
                motherSickButton.setVisibility(View.INVISIBLE);motherHealthyButton.setVisibility(View.INVISIBLE);motherCarryButton.setVisibility(View.INVISIBLE);
                String content="选择了蚕豆病妈妈，两个X染色体都带病，在下方可以选择妈妈遗传给宝宝的染色体哦";
                guideText.setText(content);
                break;
            }

            case R.id.motherX1Button:{
                // If no mother status was chosen yet, this copies the interrogation id, and
                // childrenShow keeps the child unknown.
                childrenChromosome1Int=motherX1Int;
                childrenChromosome1Button.setBackgroundResource(motherX1Int);
                motherX1Button.setBackgroundResource(R.drawable.shape_null);
                motherX2Button.setBackgroundResource(R.drawable.shape_null);
                String content="绿色代表健康的染色体，红色是携带蚕豆病的X染色体";
                guideText.setText(content);
                // When both slots are filled, childrenShow replaces the guide text set just above
                // with the result message.
                childrenShow();
                break;
            }
            case R.id.motherX2Button:{
                // For a carrier mother this is the affected chromosome, so picking X2 rather than
                // X1 changes the outcome.
                childrenChromosome1Int=motherX2Int;
                motherX1Button.setBackgroundResource(R.drawable.shape_null);
                motherX2Button.setBackgroundResource(R.drawable.shape_null);
                childrenChromosome1Button.setBackgroundResource(motherX2Int);
                String content="绿色代表健康的染色体，红色是携带蚕豆病的X染色体";
                guideText.setText(content);
                childrenShow();
                break;
            }

            case  R.id.fatherButton:  {
                fatherHealthyButton.setVisibility(View.VISIBLE);
                fatherSickButton.setVisibility(View.VISIBLE);
                String content="男性基因包含一个X染色体及一个Y染色体，当这个X染色体携带蚕豆病缺陷时就是蚕豆病患者了。蚕豆病基因缺陷只存在于X染色体中。在左侧可以选择爸爸是否有蚕豆病哦";
                guideText.setText(content);
                break;
            }
            case  R.id.fatherHealthyButton:  {
                fatherButton.setImageResource(R.drawable.father);
                fatherButton.setBackgroundResource(R.drawable.shape_null);
                // The father's X is X or XSICK depending on status; his Y is always the Y
                // drawable.
                fatherXInt=X;
                fatherYInt=Y;
                fatherXButton.setImageResource(X);
                fatherYButton.setImageResource(fatherYInt);
                fatherXButton.setBackgroundResource(R.drawable.shape_dash_line);
                fatherYButton.setBackgroundResource(R.drawable.shape_dash_line);
                // Resets only the paternal slot, for the same reason the mother's status cases
                // reset the maternal one.
                childrenChromosome2Button.setBackgroundResource(R.drawable.interrogation);childrenChromosome2Int=R.drawable.interrogation;
                childrenButton.setBackgroundResource(R.drawable.interrogation);
                fatherHealthyButton.setVisibility(View.INVISIBLE);
                fatherSickButton.setVisibility(View.INVISIBLE);
                String content="健康爸爸，它唯一的X染色体是健康的，在下方可以选择爸爸遗传给宝宝的染色体哦";
                guideText.setText(content);
                break;
            }
            case  R.id.fatherSickButton:  {
                fatherButton.setImageResource(R.drawable.fathersick);
                fatherButton.setBackgroundResource(R.drawable.shape_null);
                fatherXInt=XSICK;
                fatherYInt=Y;
                fatherXButton.setImageResource(XSICK);
                fatherYButton.setImageResource(fatherYInt);
                fatherXButton.setBackgroundResource(R.drawable.shape_dash_line);
                fatherYButton.setBackgroundResource(R.drawable.shape_dash_line);
                childrenChromosome2Button.setBackgroundResource(R.drawable.interrogation);childrenChromosome2Int=R.drawable.interrogation;
                childrenButton.setBackgroundResource(R.drawable.interrogation);
                fatherHealthyButton.setVisibility(View.INVISIBLE);
                fatherSickButton.setVisibility(View.INVISIBLE);
                String content="蚕豆病爸爸，它唯一的X染色体是带病的，在下方可以选择爸爸遗传给宝宝的染色体哦";
                guideText.setText(content);
                break;
            }

            case R.id.fatherXButton:{
                // Passing on the father's X makes the child a daughter in childrenShow.
                childrenChromosome2Int=fatherXInt;
                childrenChromosome2Button.setBackgroundResource(fatherXInt);
                fatherXButton.setBackgroundResource(R.drawable.shape_null);
                fatherYButton.setBackgroundResource(R.drawable.shape_null);
                String content="当爸爸的X染色体遗传给下一代时生出女宝宝";
                guideText.setText(content);
                childrenShow();
                break;
            }
            case R.id.fatherYButton:{
                // Passing on the Y makes the child a son in childrenShow.
                childrenChromosome2Int=fatherYInt;
                childrenChromosome2Button.setBackgroundResource(fatherYInt);
                fatherXButton.setBackgroundResource(R.drawable.shape_null);
                fatherYButton.setBackgroundResource(R.drawable.shape_null);
                String content="当爸爸的Y染色体遗传给下一代时生出男宝宝";
                guideText.setText(content);
                childrenShow();
                break;
            }

            // The child's own buttons only show explanatory text and change no state.
            case R.id.childrenButton:{
                String content="我是你们的可爱的孩子";
                guideText.setText(content);
                break;
            }
            case R.id.childrenChromosome1Button:{
                String content="这是来自妈妈的X染色体";
                guideText.setText(content);
                break;
            }
            case R.id.childrenChromosome2Button:{
                String content="这是来自爸爸的染色体";
                guideText.setText(content);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Returns early with the unknown image while either slot is still the interrogation id.
     * Otherwise it matches one of six pairs: maternal X or XSICK with paternal X, XSICK or Y.
     * Mother status cases assign only X or XSICK, and father status cases only X, XSICK or Y, so
     * every filled pair reaches one branch.
     */
    private void childrenShow(){
        if(childrenChromosome1Int==R.drawable.interrogation|| childrenChromosome2Int==R.drawable.interrogation){
            childrenButton.setBackgroundResource(R.drawable.interrogation);
            return;
        }
        /****************************妈妈给的X染色体健康**************************/
        if(childrenChromosome1Int==R.drawable.x && childrenChromosome2Int==R.drawable.x){
            // Example: a carrier mother's X1 (X) plus a healthy father's X (X) gives a healthy
            // daughter.
            childrenButton.setBackgroundResource(R.drawable.daughter);
            guideText.setText("哈哈，生了个健康宝宝。因为从父亲那遗传了X染色体，所以是个女孩。两个X染色体都是正常的，太棒了");
            return;
        }
        else if(childrenChromosome1Int==R.drawable.x && childrenChromosome2Int==R.drawable.xsick){
            // One affected X from the father with a healthy maternal X still shows the plain
            // daughter image, as a carrier.
            childrenButton.setBackgroundResource(R.drawable.daughter);
            guideText.setText("哈哈，生了个健康宝宝。父亲给我X染色体，所以是个女孩.爸爸给我的是带病染色体，还好携带者一般不会发病");
            return;
        }
        else if(childrenChromosome1Int==R.drawable.x && childrenChromosome2Int==R.drawable.y){
            childrenButton.setBackgroundResource(R.drawable.son);
            guideText.setText("哈哈，生了个男宝宝。父亲给我Y染色体，所以是个男孩。妈妈给了我正常的X染色体，我很健康，耶～");
            return;
        }

        /****************************妈妈给的X染色体带病**************************/
        else if(childrenChromosome1Int==R.drawable.xsick && childrenChromosome2Int==R.drawable.x){
            childrenButton.setBackgroundResource(R.drawable.daughter);
            guideText.setText("哈哈。父亲给我X染色体，所以是个女孩.妈妈给我的是带病染色体，还好携带者情较轻甚至与正常人一样");
            return;
        }
        else if(childrenChromosome1Int==R.drawable.xsick && childrenChromosome2Int==R.drawable.xsick){
            // Only two affected X chromosomes give the affected daughter image.
            childrenButton.setBackgroundResource(R.drawable.daughtersick);
            guideText.setText("呜呜～，宝宝有蚕豆病。因为从父亲那遗传了X染色体，所以是个女孩。爸妈给我的都是带病X染色体，以后饮食要小心了");
            return;
        }  else if(childrenChromosome1Int==R.drawable.xsick && childrenChromosome2Int==R.drawable.y){
            // Example: a carrier mother's X2 (XSICK) plus the father's Y gives the affected son
            // image, because a son has no second X.
            childrenButton.setBackgroundResource(R.drawable.sonsick);
            guideText.setText("呜呜～，宝宝有蚕豆病。因为从父亲那遗传了Y染色体，所以是个男孩。妈妈给我的是带病X染色体，以后饮食要小心了");
            return;
        }
    }
}
