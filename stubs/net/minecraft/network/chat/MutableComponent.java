// Stand-in of the game's text component; a translated one resolves through Language when read.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {

    /**
     * Only plain %s is recognized; the game's translations also take numbered %1$s forms and %%
     * for a literal percent sign.
     */
    private static final Pattern ARG = Pattern.compile("%s");

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** Styles are not drawn by the text frames. */
    public MutableComponent withStyle(ChatFormatting... formats) {
        return this;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        if (key == null) {
            out.append(text);
        } else {
            // Each %s takes the next argument; a missing key shows the key itself.
            Matcher m = ARG.matcher(Language.getInstance().getOrDefault(key));
            int i = 0;
            while (m.find()) {
                Object arg = i < args.length ? args[i++] : "";
                m.appendReplacement(out, Matcher.quoteReplacement(
                        arg instanceof FormattedText t ? t.getString() : String.valueOf(arg)));
            }
            m.appendTail(out);
        }
        siblings.forEach(s -> out.append(s.getString()));
        return out.toString();
    }
}
