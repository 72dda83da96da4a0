#!/usr/bin/env python3
"""Stand-in for the app's backend at http://service.example (stubs/, see README).

It also answers what the app asks of the photo service through that host: the web sign-in page,
media and user details. It listens as the HTTP proxy that the app's JVM is pointed at, so the
URLs in the app stay as written. Answers are computed from data.json (accounts, who follows whom,
media, and the targets' likes, comments and follows with their times) and from what the app sent
before (tokens, targets and which are pro, devices), which is kept in memory.

    python3 stubs/backend/server.py [--port N] [--data FILE]

It prints "listening on PORT" once it is ready; port 0 picks a free one.
"""
import argparse
import html
import json
import secrets
import struct
import sys
import time
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HOST = 'http://service.example'
PAGE = 5   # follows a page
ACTIONS_PAGE = 10


class Backend:
    def __init__(self, data):
        self.now = int(time.time())
        self.accounts = {a['id']: a for a in data['accounts']}
        self.follows = data['follows']
        self.media = {m['id']: m for m in data['media']}
        self.events = data['events']
        self.targets = {}   # user id -> {target id: pro}
        self.photos = {}    # account id -> the picture URL the backend keeps, when it is not the current one
        for t in data['targets']:
            self.targets.setdefault(t['user'], {})[t['target']] = t['pro']
            if 'photo' in t:
                self.photos[t['target']] = t['photo']
        self.sign_in_tokens = {}
        self.api_tokens = {}
        self.devices = {}

    # the photo service's shapes
    def picture(self, account_id):
        return '%s/img/%s.png' % (HOST, account_id)

    def account(self, account_id):
        a = self.accounts[account_id]
        return {'id': a['id'], 'username': a['username'], 'full_name': a['full_name'],
                'profile_picture': self.picture(a['id'])}

    def by_name(self, name):
        return next((a for a in self.accounts.values() if a['username'] == name), None)

    def followees(self, user_id):
        return [f for f in self.follows if f['follower'] == user_id]

    def event_time(self, event):
        return self.now - event['minutes_ago'] * 60

    def link(self, media_id):
        return '%s/p/%s/' % (HOST, media_id)

    def media_details(self, m):
        owner = self.accounts[m['owner']]
        details = {'id': m['id'], 'type': m['type'], 'link': self.link(m['id']),
                   'images': {'standard_resolution': {'url': '%s/img/%s.png' % (HOST, m['id'])}},
                   'user': {'username': owner['username'], 'profile_picture': self.picture(owner['id'])},
                   'likes': {'count': len(m['likes'])},
                   'comments': {'data': [{'from': {'username': self.accounts[c['from']]['username']},
                                          'text': c['text']} for c in m['comments']]},
                   'caption': None if m['caption'] is None else {'text': m['caption']}}
        if m['type'] == 'video':
            details['videos'] = {'standard_resolution': {'url': '%s/video/%s.mp4' % (HOST, m['id'])}}
        return details

    # the backend's shapes: a target keeps its name under instagram_id and its id under username
    def target(self, target_id):
        a = self.accounts[target_id]
        return {'instagram_id': a['username'], 'username': a['id'], 'full_name': a['full_name'],
                'photo': self.photos.get(a['id'], self.picture(a['id']))}

    def target_lists(self, user_id):
        kept = self.targets.get(user_id, {})
        return {'targets': [self.target(t) for t, pro in kept.items() if not pro],
                'targets_pro': [self.target(t) for t, pro in kept.items() if pro]}

    def action(self, event):
        entry = {'id': event['id'], 'follower': event['actor'], 'datetime': self.event_time(event)}
        if event['type'] == 'following':
            followed = self.accounts[event['user']]
            entry.update(action_user=followed['username'], action_photo=self.picture(followed['id']))
        else:
            m = self.media[event['media']]
            # The backend knows only the media of a like or comment: the app asks for its owner.
            entry.update(action_user=None, action_media=m['id'],
                         action_photo='%s/img/%s.png' % (HOST, m['id']), action_link=self.link(m['id']))
            if event['type'] == 'comment':
                entry['action_comment'] = event['text']
        return {event['type']: entry}


def png(rgb):
    """A 16x16 picture of one colour."""
    raw = b''.join(b'\x00' + bytes(rgb) * 16 for _ in range(16))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 16, 16, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


class Handler(BaseHTTPRequestHandler):
    backend = None

    def log_message(self, fmt, *args):
        sys.stderr.write('backend: %s\n' % (fmt % args))

    def send(self, code, body, kind='application/json', headers=()):
        data = body if isinstance(body, bytes) else (json.dumps(body) if kind == 'application/json' else body).encode()
        self.send_response(code)
        self.send_header('Content-Type', kind + ('; charset=utf-8' if not kind.startswith('image') else ''))
        self.send_header('Content-Length', str(len(data)))
        for name, value in headers:
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(data)

    def body(self):
        length = int(self.headers.get('Content-Length') or 0)
        return json.loads(self.rfile.read(length) or b'{}')

    def user(self):
        header = self.headers.get('Authorization', '')
        return self.backend.api_tokens.get(header[len('Token '):]) if header.startswith('Token ') else None

    def route(self, method):
        url = urlsplit(self.path)
        parts = [p for p in url.path.split('/') if p]
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        b = self.backend
        if parts[:1] == ['oauth']:
            return self.oauth(parts, query)
        if parts[:1] == ['img']:
            known = parts[1][:-len('.png')] in b.accounts or parts[1][:-len('.png')] in b.media
            return self.send(200, png((0x2D, 0x5B, 0x81)), 'image/png') if known else self.send(404, {'detail': 'Not found.'})
        if parts == ['privacy']:
            return self.send(200, '<html><body><h1>Privacy policy</h1><p>We keep your sign-in token, the '
                                  'targets you pick and your device registration, and nothing else.</p>'
                                  '</body></html>', 'text/html')
        if parts == ['api', 'auth', 'login'] and method == 'POST':
            return self.login(self.body())
        user = self.user()
        if user is None:
            return self.send(401, {'detail': 'Invalid token.'})
        kept = b.targets.setdefault(user, {})
        if parts == ['api', 'follows']:
            start = int(query.get('cursor') or 0)
            ids = [f['followee'] for f in b.followees(user)]
            more = start + PAGE < len(ids)
            return self.send(200, {'data': [b.account(i) for i in ids[start:start + PAGE]],
                                   'pagination': {'next_cursor': str(start + PAGE) if more else None}})
        if parts == ['api', 'target'] and method == 'POST':
            for t in self.body()['targets']:
                if t['id'] in b.accounts:
                    kept.setdefault(t['id'], False)
            return self.send(200, b.target_lists(user))
        if parts == ['api', 'target'] and method == 'GET':
            since = int(query.get('since') or 0)
            updates = []
            for t in kept:
                new = [e for e in b.events if e['actor'] == t and b.event_time(e) > since]
                updates.append({'target': t, **{k: sum(e['type'] == k for e in new)
                                                for k in ('following', 'like', 'comment')}})
            return self.send(200, dict(b.target_lists(user), updates=updates))
        if parts[:3] == ['api', 'target', 'photo'] and len(parts) == 4:
            a = b.accounts.get(parts[3]) or b.by_name(parts[3])
            if a is None:
                return self.send(404, {'detail': 'Not found.'})
            return self.send(200, {'data': {'id': a['id'], 'username': a['username'],
                                            'profile_pic_url': b.picture(a['id'])}})
        if parts[:2] == ['api', 'target'] and len(parts) == 3 and method == 'PUT':
            if parts[2] not in kept:
                return self.send(404, {'detail': 'Not found.'})
            b.photos[parts[2]] = self.body()['photo']
            return self.send(200, b.target(parts[2]))
        if parts[:2] == ['api', 'spy'] and len(parts) == 3:
            follower = query.get('follower')
            if follower not in kept:
                return self.send(404, {'detail': 'Not found.'})
            if method == 'DELETE':
                del kept[follower]
                return self.send(200, {'deleted': follower})
            page = int(parts[2])
            events = sorted((e for e in b.events if e['actor'] == follower), key=b.event_time, reverse=True)
            chunk = events[(page - 1) * ACTIONS_PAGE:page * ACTIONS_PAGE]
            more = page * ACTIONS_PAGE < len(events)
            return self.send(200, {'data': [b.action(e) for e in chunk], 'next': page + 1 if more else None})
        if parts[:2] == ['api', 'media'] and len(parts) == 3:
            m = b.media.get(parts[2])
            return self.send(200, {'data': b.media_details(m)}) if m else self.send(404, {'detail': 'Not found.'})
        if parts == ['api', 'users', 'search']:
            a = b.by_name(query.get('q', ''))
            return self.send(200, {'data': [b.account(a['id'])] if a else []})
        if parts == ['api', 'purchase'] and method == 'POST':
            body = self.body()
            if body.get('target') not in kept or not body.get('order_id'):
                return self.send(400, {'detail': 'Unknown target or order.'})
            kept[body['target']] = True
            return self.send(200, b.target(body['target']))
        if parts == ['api', 'device'] and method == 'POST':
            body = self.body()
            b.devices[user] = {'registration_id': body['registration_id'], 'type': body['type']}
        if parts == ['api', 'device']:
            return self.send(200, b.devices.get(user, {}))
        if parts[:2] == ['api', 'help']:
            return self.help(user, parts[2:])
        return self.send(404, {'detail': 'Not found.'})

    def oauth(self, parts, query):
        b = self.backend
        if parts[1:] == ['authorize'] and 'username' in query:
            a = b.by_name(query['username'])
            if a is None:
                return self.send(403, '<html><body>Unknown account.</body></html>', 'text/html')
            token = secrets.token_hex(16)
            b.sign_in_tokens[token] = a['id']
            return self.send(302, '', 'text/html', [('Location', '%s#access_token=%s' % (query['redirect_uri'], token))])
        if parts[1:] == ['authorize']:
            return self.send(200, '<html><body><form method="get"><input type="hidden" name="redirect_uri" '
                                  'value="%s"><input name="username" placeholder="Username"><button>Sign in'
                                  '</button></form></body></html>' % html.escape(query.get('redirect_uri', ''), True),
                             'text/html')
        return self.send(200, '<html><body>Signed in.</body></html>', 'text/html')

    def login(self, body):
        b = self.backend
        user = b.sign_in_tokens.get(body.get('access_token'))
        if user is None:
            return self.send(401, {'detail': 'Invalid access token.'})
        token = secrets.token_hex(20)
        b.api_tokens[token] = user
        return self.send(200, dict(b.target_lists(user), token=token, user=b.account(user)))

    def help(self, user, parts):
        b = self.backend
        if parts == ['targets']:
            since = {f['followee']: f['since_days'] for f in b.followees(user)}
            return self.send(200, {'data': [dict(b.target(t), days=since.get(t, 0)) for t in b.targets[user]]})
        if parts == ['following']:
            return self.send(200, {'data': {'following': b.accounts[user]['following_count']}})
        target = b.accounts.get(parts[1]) if len(parts) == 2 else None
        if target is None:
            return self.send(404, {'detail': 'Not found.'})
        follows = any(f['followee'] == target['id'] for f in b.followees(user))
        blocked = user in target['blocked']
        if parts[0] == 'feed':
            ok = not blocked and (follows or not target.get('private', False))
            return self.send(200, {'data': {'feed_status': 'ok' if ok else 'error'}})
        if parts[0] == 'blocking':
            return self.send(200, {'data': {'following_status': 'ok' if follows and not blocked else 'error'}})
        return self.send(404, {'detail': 'Not found.'})

    def do_GET(self):
        self.route('GET')

    def do_POST(self):
        self.route('POST')

    def do_PUT(self):
        self.route('PUT')

    def do_DELETE(self):
        self.route('DELETE')


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument('--port', type=int, default=8089)
    parser.add_argument('--data', default=__file__.rsplit('/', 1)[0] + '/data.json')
    args = parser.parse_args()
    with open(args.data) as f:
        Handler.backend = Backend(json.load(f))
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    print('listening on %d' % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
