package unnamed;

/** The language the download texts are worded in: Chinese or English. */
public final class LocaleInfo {
    public final boolean chinese;

    public LocaleInfo(boolean chinese) {
        this.chinese = chinese;
    }

    public static LocaleInfo fromLanguage(String language) {
        // Only "zh", in any case, counts as Chinese. "zh-CN" and null both give English.
        return new LocaleInfo("zh".equalsIgnoreCase(language));
    }

    public boolean isChinese() {
        return chinese;
    }
}
