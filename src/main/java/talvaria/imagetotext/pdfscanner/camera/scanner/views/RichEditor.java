/*
 * Java setters build short RE.* script calls and send them through exec. exec queues them in
 * pendingScripts until onPageFinished sets pageLoaded, then runs the queue in order. In the other
 * direction, the page's input listener and checkbox clicks call AndroidEditor.onChange with the
 * editor's innerHTML. EditorBridge posts that to the main thread, where it replaces contentHtml
 * and goes to the listener. getHtml returns contentHtml, and setHtml sets it directly because
 * assigning innerHTML from script fires no input event.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A rich text editor: a WebView holding one contentEditable block. The page defines a script
 * object RE whose functions format the selection through document.execCommand; every edit is
 * reported back with the whole HTML. Script calls made before the page has loaded wait for it.
 */
public class RichEditor extends WebView {

    public interface HtmlChangeListener {
        void onHtmlChange(String html);
    }

    /**
     * The selectionchange handler keeps a copy of the last range inside the editor in RE.range.
     * RE.restore refocuses the editor and puts that range back before each command, so formatting
     * still acts on the user's last selection after focus has left the page. Blockquote and code
     * blocks toggle: blockIs walks up from the selection start to the editor, and if the tag is
     * already there the block is formatted back to a div.
     */
    public static final String EDITOR_PAGE = "<!DOCTYPE html><html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=no\">"
            + "<style>"
            + "html,body{margin:0;padding:0;height:100%;}"
            + "#editor{min-height:100%;box-sizing:border-box;outline:none;word-wrap:break-word;"
            + "font-size:15px;color:#272727;}"
            + "#editor:empty:before{content:attr(placeholder);color:#9e9e9e;}"
            + "#editor img{max-width:100%;height:auto;}"
            + "#editor blockquote{margin:0 0 0 8px;padding-left:8px;border-left:3px solid #cccccc;color:#666666;}"
            + "#editor pre{background:#f2f2f2;padding:8px;white-space:pre-wrap;}"
            + "</style></head><body>"
            + "<div id=\"editor\" contenteditable=\"true\"></div>"
            + "<script>"
            + "var RE={};"
            + "RE.editor=document.getElementById('editor');"
            + "RE.range=null;"
            + "RE.callback=function(){AndroidEditor.onChange(RE.editor.innerHTML);};"
            + "RE.editor.addEventListener('input',RE.callback);"
            + "document.addEventListener('selectionchange',function(){"
            + "var s=window.getSelection();"
            + "if(s.rangeCount>0&&RE.editor.contains(s.getRangeAt(0).commonAncestorContainer)){RE.range=s.getRangeAt(0).cloneRange();}"
            + "});"
            + "RE.restore=function(){RE.editor.focus();if(RE.range){var s=window.getSelection();s.removeAllRanges();s.addRange(RE.range);}};"
            + "RE.exec=function(cmd,value){RE.restore();document.execCommand(cmd,false,value);};"
            + "RE.setHtml=function(html){RE.editor.innerHTML=html;};"
            + "RE.setPlaceholder=function(text){RE.editor.setAttribute('placeholder',text);};"
            + "RE.setBaseFontSize=function(size){RE.editor.style.fontSize=size;};"
            + "RE.setBaseTextColor=function(color){RE.editor.style.color=color;};"
            + "RE.setPadding=function(l,t,r,b){RE.editor.style.padding=t+'px '+r+'px '+b+'px '+l+'px';};"
            + "RE.setInputEnabled=function(on){RE.editor.contentEditable=on?'true':'false';};"
            + "RE.undo=function(){RE.exec('undo');};"
            + "RE.redo=function(){RE.exec('redo');};"
            + "RE.setBold=function(){RE.exec('bold');};"
            + "RE.setItalic=function(){RE.exec('italic');};"
            + "RE.setUnderline=function(){RE.exec('underline');};"
            + "RE.setStrikeThrough=function(){RE.exec('strikeThrough');};"
            + "RE.setBullets=function(){RE.exec('insertUnorderedList');};"
            + "RE.setNumbers=function(){RE.exec('insertOrderedList');};"
            + "RE.setIndent=function(){RE.exec('indent');};"
            + "RE.setOutdent=function(){RE.exec('outdent');};"
            + "RE.setJustifyLeft=function(){RE.exec('justifyLeft');};"
            + "RE.setJustifyCenter=function(){RE.exec('justifyCenter');};"
            + "RE.setJustifyRight=function(){RE.exec('justifyRight');};"
            + "RE.blockIs=function(tag){var s=window.getSelection();if(s.rangeCount==0)return false;"
            + "var n=s.getRangeAt(0).startContainer;while(n&&n!=RE.editor){if(n.nodeName==tag)return true;n=n.parentNode;}return false;};"
            + "RE.setBlockquote=function(){RE.restore();document.execCommand('formatBlock',false,RE.blockIs('BLOCKQUOTE')?'<div>':'<blockquote>');};"
            + "RE.setShowCodeAuto=function(){RE.restore();document.execCommand('formatBlock',false,RE.blockIs('PRE')?'<div>':'<pre>');};"
            + "RE.showCheckBox=function(){RE.exec('insertHTML','<input type=\"checkbox\" onclick=\"this.checked?this.setAttribute(\\'checked\\',\\'\\'):this.removeAttribute(\\'checked\\');RE.callback();\">&nbsp;');};"
            + "RE.setFontSize=function(size){RE.exec('fontSize',size);};"
            + "RE.setTextColor=function(color){RE.exec('styleWithCSS',true);RE.exec('foreColor',color);};"
            + "RE.setTextBackgroundColor=function(color){RE.exec('styleWithCSS',true);RE.exec('hiliteColor',color);};"
            + "RE.prepareInsert=function(){RE.restore();};"
            + "RE.insertLink=function(url,title){var a=document.createElement('a');a.href=url;a.textContent=title||url;"
            + "RE.exec('insertHTML',a.outerHTML);};"
            + "RE.insertImage=function(url,alt){var img=document.createElement('img');img.src=url;img.alt=alt;"
            + "RE.exec('insertHTML',img.outerHTML+'<br>');};"
            + "</script></body></html>";

    public HtmlChangeListener listener;
    public String contentHtml = "";
    /**
     * Stays false until the first onPageFinished, and decides whether exec runs a script at once
     * or queues it.
     */
    public boolean pageLoaded;
    /**
     * Holds scripts in the order they were called. They are run and then cleared once the page
     * finishes loading.
     */
    public List<String> pendingScripts = new ArrayList<>();
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        // JavaScript must be on for the RE functions and for the bridge callback to run.
        getSettings().setJavaScriptEnabled(true);
        // Inserted images are local files.
        getSettings().setAllowFileAccess(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // This name has to match AndroidEditor, which RE.callback calls inside the page.
        addJavascriptInterface(new EditorBridge(), "AndroidEditor");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageLoaded = true;
                for (String script : pendingScripts) {
                    evaluateJavascript(script, null);
                }
                pendingScripts.clear();
            }
        });
        // The page is loaded once, here. Every exec before onPageFinished goes into the queue.
        loadDataWithBaseURL("file:///", EDITOR_PAGE, "text/html", "utf-8", null);
    }

    /**
     * Receives each edit from the page; runs the listener on the main thread.
     */
    public class EditorBridge {
        @JavascriptInterface
        public void onChange(final String html) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    contentHtml = html == null ? "" : html;
                    if (listener != null) {
                        listener.onHtmlChange(contentHtml);
                    }
                }
            });
        }
    }

    public void setOnTextChangeListener(HtmlChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Runs a script on the editor page, e.g. "javascript:RE.undo();".
     */
    public void exec(String script) {
        // WebView's constructor can call the overridden setPadding, which reaches exec before this
        // class's field initialisers have run.
        if (pendingScripts == null) {
            // Called while the WebView itself is being built.
            return;
        }
        // evaluateJavascript takes bare script, so "javascript:RE.undo();" becomes "RE.undo();".
        if (script.startsWith("javascript:")) {
            script = script.substring("javascript:".length());
        }
        if (pageLoaded) {
            evaluateJavascript(script, null);
        } else {
            pendingScripts.add(script);
        }
    }

    public void execJavascript(String script) {
        exec(script);
    }

    public static String quote(String text) {
        // A JSON string literal is also a valid JavaScript string literal, so quotes, backslashes
        // and newlines in the text cannot break the generated call. Null becomes "".
        return JSONObject.quote(text == null ? "" : text);
    }

    public static String cssColor(int color) {
        // Alpha is dropped: a half-transparent red gives #ff0000. Locale.US keeps the hex digits
        // ASCII.
        return String.format(Locale.US, "#%02x%02x%02x", Color.red(color), Color.green(color), Color.blue(color));
    }

    public void setHtml(String html) {
        // contentHtml is set here directly because assigning innerHTML in the page fires no input
        // event, so no onChange would update it.
        contentHtml = html == null ? "" : html;
        exec("RE.setHtml(" + quote(contentHtml) + ");");
    }

    public String getHtml() {
        return contentHtml == null ? "" : contentHtml;
    }

    public void setEditorFontSize(int px) {
        // For example, 18 sends RE.setBaseFontSize('18px'), which changes the default size for the
        // whole editor.
        exec("RE.setBaseFontSize('" + px + "px');");
    }

    public void setEditorFontColor(int color) {
        exec("RE.setBaseTextColor('" + cssColor(color) + "');");
    }

    /**
     * Pads the text inside the page (in CSS pixels), not the view.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // super is not called, so the view's own padding stays as it was. Only the editable
        // block's CSS padding changes.
        exec("RE.setPadding(" + left + "," + top + "," + right + "," + bottom + ");");
    }

    public void setPlaceholder(String placeholder) {
        exec("RE.setPlaceholder(" + quote(placeholder) + ");");
    }

    public void setInputEnabled(boolean enabled) {
        exec("RE.setInputEnabled(" + enabled + ");");
    }

    public void setTextColor(int color) {
        exec("RE.setTextColor('" + cssColor(color) + "');");
    }

    public void setTextBackgroundColor(int color) {
        exec("RE.setTextBackgroundColor('" + cssColor(color) + "');");
    }

    public void setFontSize(int size) {
        // The value goes to execCommand fontSize, which uses the HTML font size scale of 1 to 7,
        // not pixels.
        exec("RE.setFontSize(" + size + ");");
    }

    /**
     * A plain file path is inserted as a file:// image.
     */
    public void insertImage(String url, String alt) {
        if (url != null && url.startsWith("/")) {
            url = "file://" + url;
        }
        exec("RE.insertImage(" + quote(url) + "," + quote(alt) + ");");
    }
}
