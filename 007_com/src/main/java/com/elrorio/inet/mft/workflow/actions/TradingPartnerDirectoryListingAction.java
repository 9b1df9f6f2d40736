package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mftserver.adapter.RemoteFileSourceFactory;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.ExpressionType;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringMatcher;
import com.elrorio.util.StringUtils;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;

import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

public class TradingPartnerDirectoryListingAction extends AbstractTradingPartnerAction {

    //variables
    protected String remoteDirectory;
    protected String regularExpression;
    protected String expressionType;
    protected boolean excludeDirectories;
    protected boolean recursive;

    protected static final String DESCRIPTION = "e,  G  #heQbWL¿Jµ[ü²uxштÄiYc";

    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(
                    "uu[[¿ô÷",
                    new PartnerField(
                            "z.pacxë^0-e~¥ê>U²,b\\ì]\t\\é:ý¨",
                            "lx¯·nì|ôøÎ²m k\u00069ICiá{õ¿Ï",
                            " bî.f:Å*;mÊ+¦LízKêØ4cæF8p¤B",
                            "û/b¦sºE´;Ø\\¨?",
                            "éá«ìQ:ªxw¸Wè~zþ,à]",
                            "#x×¢:åÓð,×N÷yãgj",
                            "ãç*X&$.Ì4àl°l©÷",
                            "N>æ¸&KÑì´|=lÒk2×<qUÿè?",
                            "+Eøo,[*ú¤%Lû©\u0005W·n1Â",
                            "&ÞèªaãN9[fÜ8:Ãô2.",
                            "ÞÓUF:òNTÑÎ=´¥ôÔzÈ´",
                            "º ã4©¨WjT ¹Ü×(Ê",
                            "\tÿÌOµrÅ4ö¼z`i:2ÿ¸",
                            "Ã/¹ý.Ç°yI»¹¸Úê¹È",
                            "quñä,u&ËÑ0é\u001FÏ^×E!Ï}",
                            "\tLÄZódc¬)ëi«Û]§ß¾.>ÓÒ",
                            "å×3¥ûQú×v¬ÑºÈ%3½",
                            "|áÇØÂÝäEx¹.©F¿­aÁ?¤r"
                    )
                    , true, false,
                    "v§¾dðÚ6·¥=Î,ËÕ&¢¼¨¸½lñÝPfßº¦¡ÄÌ8ðÙkHìÁr­â­R>"
            ),
            new PropertyDescriptor(
                    "w:*ÙëÙÀÒÊw.",
                    new StringField(),
                    true, false
            ),
            new PropertyDescriptor(
                    "\u00008ú5g0Â",
                    new StringField(),
                    true, false
            ),
            new PropertyDescriptor(
                    "°#r*n¤$",
                    new ChoiceField(false, new String[]{ExpressionType.JAVA_REGULAR_EXPRESSION.getName(), ExpressionType.WILDCARD.getName()}),
                    false, false
            ),
            new PropertyDescriptor(
                    "ÎÂ*1¤ørjW²P?!³Á½ÑÒ\u007F\u0019",
                    new BooleanField(true),
                    false, false
            ),
            new PropertyDescriptor(
                    "cÿ°»ÎV´Z·¹â²T³\u007FI[õ]À×k",
                    new BooleanField(false),
                    false, false
            ),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    public TradingPartnerDirectoryListingAction() {
        super("±ðÑ\tÕù3²");
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        Parameters.assertNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    public void setRegularExpression(String regularExpression) {
        Parameters.assertNotNull(regularExpression);
        this.regularExpression = regularExpression;
    }

    public void setExpressionType(String expressionType) {
        Parameters.assertNotNull(expressionType);
        this.expressionType = expressionType;
    }

    public void setExcludeDirectories(boolean excludeDirectories) {
        this.excludeDirectories = excludeDirectories;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    @Override
    protected void execute() throws Exception {
        TradingPartner partner = domain.getTradingPartner(this.partner);
        RemoteFileSourceFactory sourceFactory = new RemoteFileSourceFactory(domain);
        Account account = AccountsFactory.accountFor(partner.getName(), domain);
        final List<String> entries = new ArrayList<>();
        // without an expression every entry is listed
        final StringMatcher matcher = StringUtils.isNotBlank(regularExpression)
                ? ExpressionType.forName(expressionType).createMatcher(regularExpression)
                : StringMatcher.ANY;

        Path debugPath = StringUtils.isNotBlank(debugFile) ? Paths.get(debugFile) : null;

        try (File directory = account.directoryFor(sourceFactory, remoteDirectory, debugPath)) {
            directory.visitBy(new SimpleFileVisitor<File>() {
                @Override
                public FileVisitResult preVisitDirectory(File dir, BasicFileAttributes attrs) {
                    if (dir.equals(directory)) {
                        return FileVisitResult.CONTINUE;
                    }

                    if (!excludeDirectories && matcher.matches(dir.name())) {
                        entries.add(dir.path());
                    }

                    return recursive ? FileVisitResult.CONTINUE : FileVisitResult.SKIP_SUBTREE;
                }

                @Override
                public FileVisitResult visitFile(File file, BasicFileAttributes attrs) {
                    if (matcher.matches(file.name())) {
                        entries.add(file.path());
                    }
                    return FileVisitResult.CONTINUE;
                }
            });
        }

        result = StringUtils.join("", entries);
        resultMessage = String.format("%s entries was retrieved from %s directory on the Trading Partner", entries.size(), remoteDirectory);
    }
}
