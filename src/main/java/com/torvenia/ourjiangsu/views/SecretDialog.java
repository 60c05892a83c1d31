/*
 * A dialog that shows the privacy notice with two tappable document titles and two buttons, and
 * reports the choice through OnSureClickListener. onCreate inflates the layout, sizes it to the
 * screen width and sets the constructor's text, then initListener wires the buttons and replaces
 * that text with the span list from createSpanTexts. Tapping a title opens WebContentActivity with
 * that document's address, while either button dismisses the dialog before calling the listener.
 */
package com.torvenia.ourjiangsu.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.comment.WebContentActivity;
import com.torvenia.ourjiangsu.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class SecretDialog extends Dialog{

    private Context context;
    private String content;
    private TextView tv_sure,tv_exit;
    private SpanTextView tv_content;
    public SecretDialog(@NonNull Context context,String content) {
        super(context, R.style.dialog);
        this.context= context;
        this.content= content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_secret);
        // Back presses and outside taps cannot close it, so only the two buttons dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, SecretDialog.class);
                // Dismisses before calling onExit; the listener is optional.
                dismiss();
                if(onSureClickListener != null){
                    onSureClickListener.onExit();
                }
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, SecretDialog.class);
                // Dismisses before calling onSure; nothing else happens when no listener is set.
                dismiss();
                if(onSureClickListener != null){
                    onSureClickListener.onSure();
                }
            }
        });
        tv_content.setText(createSpanTexts(), new SpanTextView.SpanClickListener() {
            @Override
            public void OnClickListener(int position) {
                // 1 and 3 match the indexes of the two ClickSpanModel entries in the list from
                // createSpanTexts; each opens WebContentActivity with its document's address in
                // the url extra, and other positions do nothing.
                switch (position) {
                    case 1:
                        context.startActivity(new Intent(context, WebContentActivity.class)
                                .putExtra("url", "http://www.news-portal.example/app/info/agreement.html"));
                        break;
                    case 3:
                        context.startActivity(new Intent(context, WebContentActivity.class)
                                .putExtra("url", "http://www.news-portal.example/app/info/privacy.html"));
                        break;
                }
            }
        });

    }

    private void initView() {
        tv_content= (SpanTextView) findViewById(R.id.tv_content);
        tv_sure= (TextView) findViewById(R.id.tv_sure);
        tv_exit= (TextView) findViewById(R.id.tv_exit);
        View item= findViewById(R.id.item);
        ViewGroup.LayoutParams layoutParams= item.getLayoutParams();
        // Dialog width is the screen width kept in MyApplication minus 80 dp of margin.
        layoutParams.width= MyApplication.width- Utils.dip2px(context, 80.0F);
        item.setLayoutParams(layoutParams);
    }

    private void initData() {

        tv_content.setText(content);
    }

    /**
     * Builds the notice as alternating plain and clickable spans; the order matters because click
     * handling in initListener goes by the indexes 1 and 3.
     */
    private List<SpanTextView.BaseSpanModel> createSpanTexts() {
        List<SpanTextView.BaseSpanModel> baseSpanModels = new ArrayList<>();
        SpanTextView.TextSpanModel textSpanModel;
        SpanTextView.ClickSpanModel clickSpanModel;

        textSpanModel = new SpanTextView.TextSpanModel();
        textSpanModel.setContent("\t\t\t\t本应用尊重并保护所有使用服务用户的个人隐私权，为了给您提供更准确、更有个性化的服务，在您使用过程中，我们可能会对您的部分个人信息进行收集、使用和共享。\n"
                + "\t\t\t\t请您认真阅读");
        baseSpanModels.add(textSpanModel);

        clickSpanModel = new SpanTextView.ClickSpanModel();
        clickSpanModel.setContent("《软件许可及用户服务协议》");
        baseSpanModels.add(clickSpanModel);

        textSpanModel = new SpanTextView.TextSpanModel();
        textSpanModel.setContent("和");
        baseSpanModels.add(textSpanModel);

        clickSpanModel = new SpanTextView.ClickSpanModel();
        clickSpanModel.setContent("《隐私政策》");
        baseSpanModels.add(clickSpanModel);

        textSpanModel = new SpanTextView.TextSpanModel();
        textSpanModel.setContent(" 的全部条款，并确定我们对您个人信息的处理规则，接受以上条款并点击“同意”后，再开始使用我们的服务。您点击“同意”后，即视为您已经同意本隐私政策全部内容。我们会尽全力保护您的个人信息安全。 ");
        baseSpanModels.add(textSpanModel);

        return baseSpanModels;
    }

    /**
     * Optional; both buttons still dismiss the dialog when it is unset.
     */
    public OnSureClickListener onSureClickListener;
    public interface OnSureClickListener{
        void onSure();
        void onExit();
    }
}
