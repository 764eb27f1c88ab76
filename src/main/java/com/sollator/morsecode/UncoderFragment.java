/*
 * Turns Morse text into plain text. Input comes from the clipboard or from an on-screen keypad of
 * dot, dash, space, slash and delete keys, and the convert button passes it to Morse.decode and
 * shows the result. Tapping the input switches a ViewFlipper between its first two children, and
 * the close button returns it to child 0. A banner ad loads unless MainActivity reports any of its
 * four unlocks, and ShopFragment hides mAdView directly after a purchase. The info icon stacks an
 * Info2Fragment inside MainFragment's child fragment manager.
 */
package com.sollator.morsecode;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.method.ScrollingMovementMethod;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class UncoderFragment extends Fragment {

    private static final String TAG = UncoderFragment.class.getSimpleName();

    RelativeLayout uncoderLayout;

    /**
     * Cancelled with interruption in onDestroy whenever it is not null.
     */
    AsyncTask<Void, Void, Void> task;

    Button btnConvertNow;

    ImageView imvInfo;

    /**
     * Package-visible, so ShopFragment.unlock can hide it after a purchase.
     */
    AdView mAdView;

    TextView tvInput;
    TextView tvOutput;

    ViewFlipper flipper;

    Button btnCopy;
    Button btnPaste;
    Button btnClear;
    Button btnKeyDot;
    Button btnKeyDash;
    Button btnKeySlash;
    Button btnKeySpace;
    Button btnKeyDelete;
    Button btnClose;

    ArrayList<Pair<String, String>> replace = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_uncoder, container, false);

        // init

        uncoderLayout = (RelativeLayout) root.findViewById(R.id.uncoderLayout);

        mAdView = (AdView) root.findViewById(R.id.adView);

        btnConvertNow = (Button) root.findViewById(R.id.btnConvertNow);

        imvInfo = (ImageView) root.findViewById(R.id.imvInfo);

        tvInput = (TextView) root.findViewById(R.id.tvInput);
        tvOutput = (TextView) root.findViewById(R.id.tvOutput);

        flipper = (ViewFlipper) root.findViewById(R.id.flipper);

        btnCopy = (Button) root.findViewById(R.id.btnCopy);
        btnPaste = (Button) root.findViewById(R.id.btnPaste);
        btnClear = (Button) root.findViewById(R.id.btnClear);
        btnKeyDot = (Button) root.findViewById(R.id.btnKeyDot);
        btnKeyDash = (Button) root.findViewById(R.id.btnKeyDash);
        btnKeySlash = (Button) root.findViewById(R.id.btnKeySlash);
        btnKeySpace = (Button) root.findViewById(R.id.btnKeySpace);
        btnKeyDelete = (Button) root.findViewById(R.id.btnKeyDelete);
        btnClose = (Button) root.findViewById(R.id.btnClose);

        // set up tvInput

        tvInput.setMovementMethod(new ScrollingMovementMethod());

        // Each tap toggles the flipper: from child 0 it shows child 1, and from any other child it
        // shows child 0.
        tvInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flipper.getDisplayedChild() == 0) {
                    flipper.setDisplayedChild(1);
                } else {
                    flipper.setDisplayedChild(0);
                }
            }
        });

        // init tvOutput

        tvOutput.setMovementMethod(new ScrollingMovementMethod());

        // set up Ad

        MainActivity mainActivity = (MainActivity) getActivity();
        // Any one of the four unlocks hides the ad; an ad is requested only when none of them is
        // set.
        if (mainActivity.isUnlocked1() || mainActivity.isUnlocked2() || mainActivity.isUnlocked3() || mainActivity.isUnlocked4()) {
            mAdView.setVisibility(View.GONE);
        } else {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("6FAC009FEE0F5EB9168610E3028B4270");
            AdRequest adRequest = builder.build();
            mAdView.loadAd(adRequest);
        }

        // setup imvInfo

        imvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Info2Fragment fragment = new Info2Fragment();
                // The info page is added over R.id.mainLayout through MainFragment's child manager
                // rather than the activity's, and placed on the back stack so that back removes
                // it. If no "main" fragment exists, nothing opens.
                Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("main");
                if (frag != null) {
                    MainFragment mainFragment = (MainFragment) frag;
                    FragmentManager fm = mainFragment.getChildFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(R.id.mainLayout, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                    // Runs the commit at once, so that updateBackButton already sees the new
                    // back-stack entry.
                    fm.executePendingTransactions();
                    // update main activity
                    MainActivity act = (MainActivity) getActivity();
                    act.updateBackButton();
                }
            }
        });

        // set up buttons

        btnConvertNow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hides the soft keyboard of whichever view has focus before decoding; when no
                // view has focus, there is nothing to hide.
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Only an exactly empty input shows the alert, so input made only of spaces still
                // goes to Morse.decode.
                if (tvInput.getText().toString().equals("")) {
                    showEmptyInputAlert();
                } else {
                    String text = Morse.decode(tvInput.getText().toString(), false);
                    tvOutput.setText(text);
                }
            }
        });

        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the Morse input, not the decoded output in tvOutput.
                ClipData clip = ClipData.newPlainText("text", tvInput.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), "Copied to Clipboard!", Toast.LENGTH_SHORT).show();
            }
        });

        btnPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = clipboard.getPrimaryClip();
                // Only the first clip item is used, and its text replaces the input rather than
                // being added to it.
                if (clipData != null) {
                    if (clipData.getItemCount() > 0) {
                        // non-text clips (e.g. URIs) have no text
                        CharSequence clipText = clipData.getItemAt(0).getText();
                        if (clipText != null) {
                            String text = clipText.toString();
                            tvInput.setText(text);
                        }
                    }
                }
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvInput.setText("");
            }
        });

        btnKeyDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each keypad key rebuilds the text by concatenation, adding its symbol at the end
                // whatever the cursor position.
                tvInput.setText(tvInput.getText()+".");
            }
        });

        btnKeyDash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvInput.setText(tvInput.getText()+"-");
            }
        });

        btnKeySlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slash adds " / " with a space on each side, while the space key adds a single
                // space, so removing a slash takes three delete presses.
                tvInput.setText(tvInput.getText()+" / ");
            }
        });

        btnKeySpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvInput.setText(tvInput.getText()+" ");
            }
        });

        btnKeyDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes one character from the end; an empty input is left unchanged.
                String text = tvInput.getText().toString();
                if (text.length() > 0) {
                    text = text.substring(0, text.length()-1);
                    tvInput.setText(text);
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always returns to child 0, whichever child is showing.
                flipper.setDisplayedChild(0);
            }
        });

        return root;
    }

    /**
     * Shown by the convert button when the input is empty; OK only dismisses the dialog.
     */
    private void showEmptyInputAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Morse code");
        builder.setMessage("You have to enter code first.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (task != null) {
            task.cancel(true);
        }
    }

}
