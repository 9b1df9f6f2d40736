package com.elrorio.inet.mft.subsystems.security.transfer.gui;

import com.elrorio.inet.mft.ServiceSetRequest;
import com.elrorio.inet.mft.ServiceUpdateRequest;
import com.elrorio.inet.mft.UploadLimitServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.AbstractPresenter;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.regex.CreationException;
import com.elrorio.util.regex.JDKRegexFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VisualBannedFilesPresenter extends AbstractPresenter<UploadLimitServiceDescriptor, BannedFilesView>
        implements BannedFilesPresenter {

    public VisualBannedFilesPresenter(EventContext context, DomainDescriptor domain) {
        super(context, domain.getName(), (UploadLimitServiceDescriptor) domain.findServiceDescriptor(UploadLimitServiceDescriptor.class));
    }

    public void add(ExpressionsView view) {
        int flag = ExpressionListPanel.loopFlag;
        List<String> expression = new ArrayList<>(view.getExpressions());
        String newExpression = null;
        while (!isEmptyPattern(newExpression = view.displayAddForm(newExpression))) {
            try {
                validate(newExpression);
            } catch (Exception e) {
                view.displayExpressionError(e.getMessage());
                if (flag == 0) {
                    continue;
                }
            }
            if (expression.contains(newExpression)) {
                view.displayAlreadyContains();
                if (flag == 0) {
                    continue;
                }
            }
            expression.add(newExpression);
            view.setExpressions(expression);
            break;
        }
    }

    public void delete(ExpressionsView view) {
        List<String> list = new ArrayList<>(view.getExpressions());
        list.removeAll(view.getSelection());
        view.setExpressions(list);
    }

    @Override
    protected void initView(UploadLimitServiceDescriptor descriptor, BannedFilesView view) {
        view.setEnabled(descriptor.isEnabled());
        view.setExpressions(descriptor.getPatterns());
    }

    @Override
    protected void initDefaultView(BannedFilesView view) {
        view.setEnabled(false);
        view.setExpressions(Collections.emptyList());
    }

    @Override
    protected UploadLimitServiceDescriptor newDescriptor(BannedFilesView view) {
        UploadLimitServiceDescriptor descriptor = new UploadLimitServiceDescriptor();
        descriptor.setEnabled(view.isEnabled());
        descriptor.setPatterns(view.getExpressions());
        return descriptor;
    }

    @Override
    protected ServiceSetRequest<UploadLimitServiceDescriptor, ?> createSetRequest(UploadLimitServiceDescriptor descriptor) {
        return new ServiceUpdateRequest(domainName, descriptor);
    }

    private void validate(String value) throws CreationException {
        new JDKRegexFactory().create(value);
    }

    private boolean isEmptyPattern(String pattern) {
        return pattern == null || pattern.trim().length() == 0;
    }

}
